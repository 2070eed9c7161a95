package ralvivel;

import android.view.View;

/**
 * Hides the order popup; does nothing when showOrder is true.
 */
class ShoppingDialogClickListener implements View.OnClickListener {

	final ShoppingActivity activity;
	final boolean          showOrder;

	ShoppingDialogClickListener(ShoppingActivity activity,boolean showOrder) {
		this.activity = activity;
		this.showOrder = showOrder;
	}

	@Override
	public void onClick(View v) {
		if(!showOrder) {
			activity.showWriteOrderPopup(false);
		}
	}
}
