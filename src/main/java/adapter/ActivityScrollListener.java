/*
 * Starts load-more for an activity list. onScrolled records the last visible position. When
 * scrolling comes to rest on the final item and the page is still flagged as having more, the
 * listener advances the page's shared offset, asks the owner to load activities and shows the
 * spinner.
 */
package adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ActivityScrollListener extends RecyclerView.OnScrollListener {

    final ListPagerAdapter owner;
    final int page;
    int lastVisibleItem;

    ActivityScrollListener(ListPagerAdapter owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (recyclerView.getAdapter() != null) {
            // hasMoreFlags is null from a cache reset until the pages are rebuilt, and no load
            // starts in that time. Example: with 20 items, a last visible position of 19 gives 19
            // + 1 == 20 and triggers a load.
            if (owner.hasMoreFlags != null &&
                    newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount() && owner.hasMoreFlags.get(page)) {
                int pageIndex = owner.pageOffsets.get(page);

                // The offset is raised before the request, so applyActivityList sees a nonzero
                // offset and appends; offset 1 asks from start 10.
                owner.pageOffsets.put(page, ++pageIndex);
                owner.loadActivities(page);
                owner.refreshLayouts.get(page).setRefreshing(true);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }
}
