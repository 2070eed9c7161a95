/*
 * Runs after the order button's shrink animation ends and opens ShoppingActivity with a
 * BuyerOrderBean carrying the listener's orderUrl. It reaches both the activity and the URL
 * through the click listener, and it ignores viewId.
 */
package ralvivel;

import android.content.Intent;

import javabean.BuyerOrderBean;

class ScanResultShoppingCallback implements utils.ShrinkAnimator.ShrinkEndListener {

	final ScanResultOrderClickListener clickListener;

	ScanResultShoppingCallback(ScanResultOrderClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onShrinkFinished(int viewId) {
		// The activity itself is the Intent context here, whereas the other listeners pass the
		// application context.
		Intent intent = new Intent(clickListener.activity,
				ShoppingActivity.class);
		BuyerOrderBean buyerOrder = new BuyerOrderBean();
		// 给buyerOrder设置url为orderUrl
		buyerOrder.setOrderUrl(clickListener.orderUrl);
		intent.putExtra("BuyerOrderBean", buyerOrder);
		clickListener.activity.startActivity(intent);
	}
}
