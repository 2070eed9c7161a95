/*
 * Click listener that closes the cash screen it holds by finishing that activity, whatever view
 * was clicked.
 */
package ralvivel;

import android.view.View;

class ObtainCashBackClickListener implements View.OnClickListener {
    final ObtainCashActivity activity;

    ObtainCashBackClickListener(ObtainCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
