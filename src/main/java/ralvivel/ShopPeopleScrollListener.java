/*
 * Asks for the next buyer page when scrolling stops with the last item visible. onScrolled records
 * the last visible position and onScrollStateChanged compares it with the adapter count. For
 * example, with 30 items, position 29 at idle raises page by one and calls loadBuyers, but only
 * while hasMore is true.
 */
package ralvivel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ShopPeopleScrollListener extends RecyclerView.OnScrollListener {

	int  lastVisiblePosition;
	final ShopPeopleActivity activity;

	ShopPeopleScrollListener(ShopPeopleActivity activity){
		this.activity=activity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView view, int newState) {
		super.onScrollStateChanged(view, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE &&
		    lastVisiblePosition + 1 == view.getAdapter().getItemCount()) {
			if (activity.hasMore) {
				// 需要加载更多
				activity.page += 1;
				activity.loadBuyers();
			}
		}
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		LinearLayoutManager layoutManager =
				(LinearLayoutManager) view.getLayoutManager();
		lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
	}
}
