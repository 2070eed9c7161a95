package ralvivel;

import android.view.View;

/**
 * Shows the order popup for manual entry; does nothing when downloadDone is true.
 */
class ShoppingDialogClickListener implements View.OnClickListener {

	final ShoppingActivity activity;
	final boolean          downloadDone;

	ShoppingDialogClickListener(ShoppingActivity activity,boolean downloadDone) {
		this.activity = activity;
		this.downloadDone = downloadDone;
	}

	@Override
	public void onClick(View v) {
		if(!downloadDone) {
			activity.showWriteOrderPopup(false);
		}
	}
}
