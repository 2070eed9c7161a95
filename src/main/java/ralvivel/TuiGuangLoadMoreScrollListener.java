package ralvivel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Loads the next page when the list stops scrolling at its last item.
 */
class TuiGuangLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final TuiGuangEarnActivity activity;
    TuiGuangLoadMoreScrollListener(TuiGuangEarnActivity activity) {
        this.activity = activity;
    }
    int lastVisiblePosition;
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // State 0 is idle, so the check runs once per scroll gesture rather than on every frame.
        if (recyclerView.getAdapter() != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // scrolled to the last item: load the next page, unless one is still loading (the footer
            // shows until its reply)
            if (lastVisiblePosition + 1 == recyclerView.getAdapter().getItemCount() && activity.hasMore
                    && activity.progressBar.getVisibility() != View.VISIBLE) {
                activity.progressBar.setVisibility(View.VISIBLE);
                // The page number is increased before the request so loadBrokerageList fetches the next
                // page.
                activity.pageIndex++;
                activity.loadBrokerageList();
            }
        }
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Remembered here because onScrollStateChanged has no position of its own.
        lastVisiblePosition = manager.findLastVisibleItemPosition();
    }
}
