/*
 * After the order-number dialog saves, logs a "write_order" analytics event and, when the adapter
 * has a data-change listener set, tells it the data changed.
 */
package adapter;

import com.umeng.analytics.MobclickAgent;

import callback.ActivityCheckListener;

/**
 * 订单修改保存后的操作
 */
class EditNumberSavedCallback implements ActivityCheckListener {
    final ActionMenuItemListener actionListener;

    EditNumberSavedCallback(ActionMenuItemListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onSaved() {
        MobclickAgent.onEvent(actionListener.adapter.context, "write_order");
        if (actionListener.adapter.deleteCallback != null) {
            actionListener.adapter.deleteCallback.onDataChanged();
        }
    }
}
