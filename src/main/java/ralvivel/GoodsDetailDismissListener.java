package ralvivel;

import android.content.DialogInterface;

/**
 * After the buy-result dialog the detail is loaded again: the remaining count has changed.
 */
class GoodsDetailDismissListener implements DialogInterface.OnDismissListener {
    final GoodsDetailActivity activity;

    GoodsDetailDismissListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closes, by a button or by back, so every close refreshes the
        // detail.
        activity.loadDetail();
    }
}
