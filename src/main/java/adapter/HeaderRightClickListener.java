/*
 * Reports a tap on the right header text to the header listener as true, but only if a listener is
 * set.
 */
package adapter;

import android.view.View;

class HeaderRightClickListener implements View.OnClickListener {
    final GoodsAdapter owner;

    HeaderRightClickListener(GoodsAdapter goodsAdapter) {
        owner = goodsAdapter;
    }

    @Override
    public void onClick(View view) {
        if (owner.headerListener != null)owner.headerListener.onHeaderClick(true);
    }
}
