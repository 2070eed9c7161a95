/*
 * Starts the popup flow from the give-up button; the give-up case reads only the position, so
 * status 0 and a null bean suffice.
 */
package adapter;

import android.view.View;

class GiveUpClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final int position;

    GiveUpClickListener(OrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showPopupMenu(v, 0, position, null);
    }
}
