/*
 * Holds the order activity and finishes it on any click, with no result set, so the screen goes
 * back to whatever started it.
 */
package ralvivel;

import android.view.View;

/**
 * Closes the order screen on click.
 */
class OrderManagerBackClickListener implements View.OnClickListener {

    final OrderManagerActivity activity;

    OrderManagerBackClickListener(OrderManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
