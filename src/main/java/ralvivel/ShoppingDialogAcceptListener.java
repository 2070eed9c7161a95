package ralvivel;

import android.view.View;

/**
 * The accept button of the download-complete or order-entry dialog, by downloadDone.
 */
class ShoppingDialogAcceptListener implements View.OnClickListener {
    final ShoppingActivity activity;
    final boolean downloadDone;
    final String fileName;

    /**
     * fileName is used only when downloadDone is true. Each instance always does the same one of
     * the two actions.
     */
    ShoppingDialogAcceptListener(ShoppingActivity activity, boolean downloadDone, String fileName) {
        this.activity = activity;
        this.downloadDone = downloadDone;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        // True opens the downloaded file; false starts the screenshot reading of the order number.
        if (this.downloadDone) {
            this.activity.openFile(this.fileName);
        } else {
            this.activity.showTailorView();
        }
    }
}
