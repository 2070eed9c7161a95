/*
 * Cancel handler for the give-up dialog; it does no work of its own.
 */
package adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final OrderAdapter adapter;

    EmptyClickListener(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        //do nothing
    }
}
