package ralvivel;

import android.content.DialogInterface;

/**
 * Confirming the dialog switches the screen to manual order entry.
 */
class ShoppingDialogConfirmListener implements DialogInterface.OnClickListener {

	final ShoppingActivity activity;

	ShoppingDialogConfirmListener(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.manualInputMode = true;
	}
}
