/*
 * Forwards a tap on a grid goods card to the adapter's page item listener, passing the position
 * and goods captured at bind time; nothing happens when no listener is set.
 */
package adapter;

import android.view.View;

import javabean.GoodsListBean;

class GoodsClickListener implements View.OnClickListener {
    final GoodsAdapter owner;
    final int position;
    final GoodsListBean goods;

    GoodsClickListener(GoodsAdapter goodsAdapter, int position, GoodsListBean goods) {
        owner = goodsAdapter;
        this.position = position;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null)owner.listener.onItemClick(position,goods);
    }
}
