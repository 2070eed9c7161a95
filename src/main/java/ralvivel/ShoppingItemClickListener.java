package ralvivel;

import android.view.View;

/**
 * The accept button of the download prompt: downloads url into fileName.
 */
class ShoppingItemClickListener implements View.OnClickListener {
    final ShoppingActivity activity;
    final String url;
    final String fileName;

    ShoppingItemClickListener(ShoppingActivity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        activity.showDownloadProgress(url, fileName);
    }
}
