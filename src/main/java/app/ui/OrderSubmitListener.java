/*
 * Checks the dialog's state when confirm is pressed. It submits only a valid, non-empty number
 * that differs from the order's original one, and the dialog's title decides between insert and
 * update.
 */
package app.ui;

import android.view.View;

class OrderSubmitListener implements View.OnClickListener {
    private final OrderEditDialog owner;

    OrderSubmitListener(OrderEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // When valid is false, the click is ignored and no new message is shown.
        if (owner.valid) {
            if (!owner.tradeNo.isEmpty()) {
                if (!owner.tradeNo.equals(owner.order.getTradeNo())) {
                    if (owner.title.contains("填写")) {
                        owner.submitTradeNo(owner.tradeNo, true);
                    } else {
                        owner.submitTradeNo(owner.tradeNo, false);
                    }
                } else {
                    owner.showError("请修改单号");
                }
            } else {
                owner.showError("请填写订单号");
            }
        }
    }
}
