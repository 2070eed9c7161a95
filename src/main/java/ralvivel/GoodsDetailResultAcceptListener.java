package ralvivel;

import android.view.View;

/**
 * Accept of the buy-result dialog: after a successful buy ("去下单") the order is looked up and
 * started; after a failure it only closes the dialog.
 */
class GoodsDetailResultAcceptListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    final boolean success;

    GoodsDetailResultAcceptListener(GoodsDetailActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void onClick(View v) {
        // Only a successful buy has an order to look up; after a failure the dialog just closes.
        if (success) activity.requestSelectJoin();
    }
}
