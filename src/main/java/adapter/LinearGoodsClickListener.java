/*
 * Forwards a tap on a linear goods card to the adapter's page item listener, passing the position
 * and goods captured when the row was bound; it does nothing without a listener.
 */
package adapter;

import android.view.View;

import javabean.GoodsListBean;

class LinearGoodsClickListener implements View.OnClickListener {
    final LinearGoodsAdapter owner;
    final int position;
    final GoodsListBean goods;

    LinearGoodsClickListener(LinearGoodsAdapter linearGoodsAdapter, int position, GoodsListBean goods) {
        owner = linearGoodsAdapter;
        this.position = position;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null)owner.listener.onItemClick(position,goods);
    }
}
