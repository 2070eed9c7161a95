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
        // True reloads the given URL; false resets the activity state and refreshes from scratch.
        if (this.reload) {
            ShoppingActivity.loadUrl(this.activity, this.url);
        } else {
            this.activity.reset();
            this.activity.refresh(true);
        }
    }
}
