/*
 * Scroll listener for one tab of RecordPagerAdapter. onScrolled tracks the last visible row. When
 * scrolling stops on the final row of a tab that may have more data, it bumps the tab's page
 * offset, asks the adapter to load that page and shows the refresh spinner.
 */
package adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ScrollLoadListener extends RecyclerView.OnScrollListener {

    final RecordPagerAdapter owner;
    final int page;
    /**
     * Updated on every scroll event, which requires the tab's layout manager to be the
     * LinearLayoutManager that instantiateItem installs.
     */
    int lastVisible;

    ScrollLoadListener(RecordPagerAdapter owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Load only when idle, at the last item, and the has-more flag says more data may exist; a
        // null flags array after reset disables this.
        if (owner.hasMoreFlags != null && recyclerView.getAdapter() != null &&
                newState == RecyclerView.SCROLL_STATE_IDLE &&
                lastVisible + 1 == recyclerView.getAdapter().getItemCount() && owner.hasMoreFlags.get(page)) {
            // The offset rises before loadPage, so the request asks for the next block; for
            // example, going from offset 1 to 2 gives start 10.
            int offset = owner.pageOffsets.get(page);
            owner.pageOffsets.put(page, offset + 1);
            owner.loadPage(page);
            SwipeRefreshLayout refreshLayout = owner.refreshLayouts.get(page);
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        lastVisible = layoutManager.findLastVisibleItemPosition();
    }
}
