package ralvivel;

import android.view.View;

/**
 * Click handler bound to one key and value pair, which it passes to the activity unchanged.
 */
class ShoppingItemClickListener implements View.OnClickListener {
    final ShoppingActivity activity;
    final String key;
    final String value;

    ShoppingItemClickListener(ShoppingActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        activity.showDownloadProgress(key, value);
    }
}
