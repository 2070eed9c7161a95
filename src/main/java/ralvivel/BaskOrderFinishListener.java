/*
 * Click listener that closes the order showcase screen by finishing its activity.
 */
package ralvivel;

import android.view.View;

class BaskOrderFinishListener implements View.OnClickListener {
    final BaskOrderActivity activity;
    BaskOrderFinishListener(BaskOrderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
