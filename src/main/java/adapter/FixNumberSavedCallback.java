/*
 * Runs after the status-6 number-fix dialog saves: logs the same "write_order" analytics event and
 * notifies the adapter's data-change listener when one is set.
 */
package adapter;

import com.umeng.analytics.MobclickAgent;

import callback.ActivityCheckListener;

/**
 * 订单修改保存后的操作
 */
class FixNumberSavedCallback implements ActivityCheckListener {

    final ActionMenuItemListener actionListener;

    FixNumberSavedCallback(ActionMenuItemListener actionListener) {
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
