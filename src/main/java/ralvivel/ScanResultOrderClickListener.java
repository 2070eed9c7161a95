/*
 * Plays a shrink animation on the clicked view; when it ends, ScanResultShoppingCallback opens the
 * shopping page at orderUrl.
 */
package ralvivel;

import android.view.View;

class ScanResultOrderClickListener implements View.OnClickListener {

	final String           orderUrl;
	final ScanResultActivity activity;

	ScanResultOrderClickListener(ScanResultActivity activity, String url) {
		this.activity = activity;
		orderUrl = url;
	}

	@Override
	public void onClick(View v) {
		utils.ShrinkAnimator animator = new utils.ShrinkAnimator(v,
				new ScanResultShoppingCallback(this));
		animator.start();
	}
}
