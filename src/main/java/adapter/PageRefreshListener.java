package adapter;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh for one goods page: reloads from the first page under the present sort type.
 */
class PageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ListPagerAdapter owner;
    final int page;

    PageRefreshListener(ListPagerAdapter owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onRefresh() {
        owner.pageOffsets.put(owner.currentType ^ page, 0);
        owner.hasMoreFlags.put(owner.currentType ^ page, true);
        owner.loadGoodsList(owner.currentType, page, true);
    }
}
