package ralvivel;

import android.content.DialogInterface;

/**
 * The cancel button of the download progress dialog: stops the download.
 */
class ShoppingDownloadCancelListener implements DialogInterface.OnClickListener {

	final ShoppingActivity activity;

	ShoppingDownloadCancelListener(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Nothing is stopped here directly; the download code has to read this flag.
		activity.downloadCancelled = true;
	}
}
