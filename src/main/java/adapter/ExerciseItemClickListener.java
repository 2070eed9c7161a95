/*
 * Passes a row button tap to the adapter's deleteActivity with the index fixed when this listener
 * was created.
 */
package adapter;

import android.view.View;

// 列表项按钮的点击事件监听器
class ExerciseItemClickListener implements View.OnClickListener {
    final ActiveListAdapter adapter;
    final int index;

    ExerciseItemClickListener(ActiveListAdapter adapter, int index) {
        super();
        this.adapter=adapter;
        this.index=index;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteActivity(index);
    }
}
