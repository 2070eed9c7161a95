/*
 * Loads the next goods page when scrolling stops on the last item. It shows the scroll-to-top
 * button only after the last visible position passes 20. onScrolled keeps the fragment's
 * lastVisible current, and onScrollStateChanged reads that value.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HomeScrollListener extends RecyclerView.OnScrollListener {

    private final HomeFragment owner;

    HomeScrollListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 如果滚动停止,且已滚动到最后一条,且可以加载更多
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && owner.lastVisible + 1 == owner.adapter.getItemCount()
                && owner.canLoadMore) {
            // Cleared before the request so that repeated idle events don't send duplicate page
            // loads; GoodsListCallback sets it again when the reply or an error arrives.
            owner.canLoadMore = false;
            ++owner.page;
            owner.loadGoods();
        }
        // 一定范围后是否显示Fab
        if (owner.lastVisible > 20) {
            owner.fab.setVisibility(View.VISIBLE);
        } else {
            owner.fab.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        owner.lastVisible = owner.layoutManager.findLastVisibleItemPosition();
    }
}
