/*
 * Opens the goods detail screen when a row's image is tapped. It passes the goods id and join id
 * from the bound order, with the "iscollection" extra set to false.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import javabean.BuyerOrderBean;

import ralvivel.GoodsDetailActivity;

/**
 * 观看商品详情
 */
class GoodsDetailClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final BuyerOrderBean bean;

    GoodsDetailClickListener(OrderAdapter adapter, BuyerOrderBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, GoodsDetailActivity.class);
        intent.putExtra("iscollection", false);
        intent.putExtra("goodsId", bean.getGoodsid());
        intent.putExtra("joinid", bean.getJoinid());
        adapter.context.startActivity(intent);
    }
}
