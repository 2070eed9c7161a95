/*
 * Reports a tap on the left header text to the header listener as false, but only if a listener is
 * set.
 */
package adapter;

import android.view.View;

class HeaderLeftClickListener implements View.OnClickListener {
    final GoodsAdapter owner;

    HeaderLeftClickListener(GoodsAdapter goodsAdapter) {
        owner = goodsAdapter;
    }

    @Override
    public void onClick(View view) {
        if (owner.headerListener != null)owner.headerListener.onHeaderClick(false);
    }
}
