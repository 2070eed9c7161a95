/*
 * Loads a tab's next page when its list stops scrolling with the last row visible and the tab
 * still has more. onScrolled records the last visible position so onScrollStateChanged can compare
 * it with the item count; a match bumps the tab's page offset and appends the fetch, so offset 0
 * becomes 1 and requests start=20.
 */
package adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

// scroll listener，用来判断是否滚动到底部，然后加载下一页
class PageScrollListener extends RecyclerView.OnScrollListener {

    final GoodsPagerAdapter pager;
    final int pageIndex;
    int lastVisibleItem;

    PageScrollListener(GoodsPagerAdapter pager, int pageIndex) {
        super();
        this.pager=pager;
        this.pageIndex=pageIndex;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // The size check compares how many tabs hold state with this tab's index before its flag
        // is read.
        if (recyclerView.getAdapter() != null
                && pager.pageHasMore != null && pager.pageHasMore.size() > pageIndex
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount()
                && pager.pageHasMore.get(pageIndex)) {

            // 加载下一页
             int currentOffset = pager.pageOffsets.get(pageIndex);
             pager.pageOffsets.put(pageIndex, currentOffset + 1);
             pager.fetchGoods(pageIndex,false );
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        lastVisibleItem = manager.findLastVisibleItemPosition();
    }
}
