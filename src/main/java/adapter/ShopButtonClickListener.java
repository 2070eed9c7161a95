/*
 * Starts the popup action flow from a row's shop button with its status, position and bean.
 * ActionMenuItemListener then picks a bask screen, the fix dialog or a goods-info request by
 * status.
 */
package adapter;

import android.view.View;

import javabean.BuyerOrderBean;

/**
 * 去购物
 */
class ShopButtonClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final int flag;
    final int position;
    final BuyerOrderBean bean;

    ShopButtonClickListener(OrderAdapter adapter, int flag, int position, BuyerOrderBean bean) {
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
