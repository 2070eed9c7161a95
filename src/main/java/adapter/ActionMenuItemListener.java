/*
 * Acts on a row's action button once its shrink animation ends, choosing the action by the view id
 * and the row's numeric status flag. Every case calls back into the owning OrderAdapter. It may
 * open the give-up dialog, start a screen through startDetailActivity with a mode number, show an
 * order-number dialog, or request goods info. The position and bean are the ones fixed when the
 * row was bound.
 */
package adapter;

import android.support.v7.app.AppCompatActivity;

import com.example.my.myapplication.R;

import javabean.BuyerOrderBean;

import app.ui.OrderEditDialog;

import utils.ShrinkAnimator;

import ralvivel.BaskOrderActivity;
import ralvivel.CheckBaskActivity;
import ralvivel.OrderComplaintActivity;

/**
 * 点击操作菜单项
 */
class ActionMenuItemListener implements ShrinkAnimator.ShrinkEndListener {

    /**
     * bean may be null, because the give-up and complaint buttons pass none; neither of those
     * cases reads it.
     */
    final OrderAdapter adapter;
    final int position;
    final int flag;
    final BuyerOrderBean bean;

    ActionMenuItemListener(OrderAdapter adapter, int position, int flag, BuyerOrderBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.flag = flag;
        this.bean = bean;
    }

    @Override
    public void onShrinkFinished(int id) {
        switch (id) {
            case R.id.order_giveup:
                //放弃
                adapter.showGiveUpDialog(adapter.context.getResources().getString(R.string.giveup_order), position);
                break;

            case R.id.order_complaint:
                //投诉或晒单
                if (flag == 0 || flag == 6) {
                    adapter.startDetailActivity(OrderComplaintActivity.class, position, 3);
                } else {
                    adapter.startDetailActivity(BaskOrderActivity.class, position, 2);
                }
                break;

            case R.id.order_edit_number:
                //填写/修改订单号
                OrderEditDialog form;
                // Status 0 titles the dialog for entering a number; any other status titles it for
                // changing one.
                if (flag == 0) {
                    form = new OrderEditDialog(adapter.context.getResources().getString(R.string.order_edit_number), bean, false);
                } else {
                    form = new OrderEditDialog(adapter.context.getResources().getString(R.string.order_fix_number), bean, false);
                }
                form.setCallback(new EditNumberSavedCallback(this));
                form.show(((AppCompatActivity) adapter.context).getSupportFragmentManager(), "dialog");
                break;

            case R.id.order_shop:
                //查看晒单或去购物
                if (flag == 5 || flag == 1 || flag == 2 || flag == 4) {
                    if (bean.getIsShowOrder().equals("1")) {
                        adapter.startDetailActivity(CheckBaskActivity.class, position, 1);

                    } else {
                        adapter.startDetailActivity(BaskOrderActivity.class, position, 2);
                    }
                } else if (flag == 6) {
                    OrderEditDialog fix = new OrderEditDialog(adapter.context.getResources().getString(R.string.order_fix_number), bean, false);
                    //保存修改过的订单
                    fix.setCallback(new FixNumberSavedCallback(this));
                    fix.show(((AppCompatActivity) adapter.context).getSupportFragmentManager(), "dialog");
                } else {
                    adapter.requestOrderInfo(position);
                }
                break;
        }
    }
}
