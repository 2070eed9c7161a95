/*
 * When a confirmation reports saved, tells the adapter's data-changed listener, if one is set, so
 * the host can refresh.
 */
package adapter;

import callback.ActivityCheckListener;

// 确认后通知adapter的监听器
class ExerciseConfirmListener implements ActivityCheckListener {
    final ActiveListAdapter adapter;

    ExerciseConfirmListener(ActiveListAdapter adapter) {
        super();
        this.adapter=adapter;
    }

    @Override
    public void onSaved() {
        if (adapter.listener!=null){
            adapter.listener.onDataChanged();
        }
    }
}
