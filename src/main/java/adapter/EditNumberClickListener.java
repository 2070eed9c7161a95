/*
 * Starts the popup action flow from a row's order-number button with its status, position and
 * bean; the bean is what the order-number dialog edits.
 */
package adapter;

import android.view.View;

import javabean.BuyerOrderBean;

/**
 * 填写/修改订单号
 */
class EditNumberClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final int flag;
    final int position;
    final BuyerOrderBean bean;

    EditNumberClickListener(OrderAdapter adapter, int flag, int position, BuyerOrderBean bean) {
        this.adapter = adapter;
        this.flag = flag;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        adapter.showPopupMenu(v, flag, position, bean);
    }
}
