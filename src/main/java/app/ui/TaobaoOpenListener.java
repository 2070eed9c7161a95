/*
 * Handles the shop button in OrderEditDialog. If the order's orderUrl equals a fixed marker value,
 * it tries to start an external app's entry activity by a fixed package and class name, in a new
 * task. Otherwise, or when that activity isn't installed, it falls back to the dialog's in-app
 * ShoppingActivity.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class TaobaoOpenListener implements View.OnClickListener {
    private final OrderEditDialog owner;

    TaobaoOpenListener(OrderEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // orderUrl是判断是否可拉起手机淘宝的部件
        if (owner.order.getOrderUrl().equals("goTotaobaoAPP")) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cmp = new ComponentName(
                        "com.taobao.taobao",
                        "com.taobao.tao.welcome.Welcome");
                intent.setComponent(cmp);
                intent.setAction("android.intent.action.VIEW");
                // When the launch succeeds, the dialog is left open, unlike the fallback path,
                // which dismisses it.
                owner.startActivity(intent);
            } catch (Exception e) {
                // Only a missing activity leads to the fallback; any other exception is swallowed
                // and nothing opens.
                if (e instanceof ActivityNotFoundException) {
                    // 跳转到ShoppingActivity
                    owner.openShopping();
                }
            }
        } else {
            // 跳转到ShoppingActivity
            owner.openShopping();
        }
    }
}
