/*
 * Click listener with an empty body for the shopping screen; clicks on its view do nothing.
 */
package ralvivel;

import android.view.View;

class ShoppingNoOpListener implements View.OnClickListener {
    final ShoppingActivity activity;
    ShoppingNoOpListener(ShoppingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
    }
}
