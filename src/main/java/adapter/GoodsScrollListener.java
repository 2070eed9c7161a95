/*
 * Starts load-more for a goods list and reports whether the list is scrolled far down. onScrolled
 * keeps the last visible position, read through the layout manager type that matches gridMode.
 * onScrollStateChanged uses that position whenever the scroll state changes.
 */
package adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class GoodsScrollListener extends RecyclerView.OnScrollListener {

    final ListPagerAdapter owner;
    final int page;
    int lastVisibleItem;

    GoodsScrollListener(ListPagerAdapter owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (recyclerView.getAdapter() != null) {
            // Paging state is keyed by currentType ^ page; for example, type 3 on page 0 uses key
            // 3. The load resumes at the next offset with refresh false, so offset 1 asks from row
            // 20 and the rows are appended.
            if (owner.hasMoreFlags != null &&
                    newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount() && owner.hasMoreFlags.get(owner.currentType^page)) {
                int pageIndex = owner.pageOffsets.get(owner.currentType^page);

                owner.pageOffsets.put(owner.currentType^page, ++pageIndex);
                owner.loadGoodsList(owner.currentType, page, false);
                owner.refreshLayouts.get(page).setRefreshing(true);
            }
        }

        if(owner.pageListener != null) {
            // This check runs on every scroll state change. A last visible position above 20 turns
            // the top control on, and 20 or less turns it off.
            if(lastVisibleItem > 20) {
                owner.pageListener.setTopVisible(true);
            } else {
                owner.pageListener.setTopVisible(false);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(owner.gridMode) {
            lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else {
            lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    }
}
