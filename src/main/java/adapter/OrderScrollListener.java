/*
 * Starts load-more for an order list. onScrolled records the last visible position, and when
 * scrolling rests on the final item, the tab's offset is raised and more orders are loaded.
 */
package adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class OrderScrollListener extends RecyclerView.OnScrollListener {

    final ListPagerAdapter owner;
    final int page;
    int lastVisibleItem;

    OrderScrollListener(ListPagerAdapter owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (recyclerView.getAdapter() != null) {
            // The paging key is mapTabToFlag(page), so tab 2 uses key 3. The check is skipped
            // while hasMoreFlags is null between a cache reset and the page rebuild.
            if (owner.hasMoreFlags != null &&
                    newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount() && owner.hasMoreFlags.get(owner.mapTabToFlag(page))) {
                int pageIndex = owner.pageOffsets.get(owner.mapTabToFlag(page));

                // Raising the offset first makes loadOrders ask from the next block of 10, so
                // offset 1 asks from row 10, and makes applyOrderList append.
                owner.pageOffsets.put(owner.mapTabToFlag(page), ++pageIndex);
                owner.loadOrders(page);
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
