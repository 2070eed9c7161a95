package ralvivel;

import android.view.View;

/**
 * Retry button handler with two modes.
 */
class ShoppingRetryListener implements View.OnClickListener {
    final ShoppingActivity activity;
    final boolean reload;
    final String url;

    ShoppingRetryListener(ShoppingActivity activity, boolean reload, String url) {
        this.activity = activity;
        this.reload = reload;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // True opens the downloaded file; false starts the screenshot reading of the order number.
        if (this.reload) {
            ShoppingActivity.openDownloadedFile(this.activity, this.url);
        } else {
            this.activity.showTailorView();
        }
    }
}
