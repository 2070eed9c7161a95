/*
 * Accept handler of the give-up dialog: it sends the give-up request for the position captured
 * when the dialog opened.
 */
package adapter;

import android.view.View;

class ConfirmGiveUpClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final int position;

    ConfirmGiveUpClickListener(OrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.giveUpOrder(position);
    }
}
