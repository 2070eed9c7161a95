/*
 * A click listener that keeps an ActiveListAdapter reference and does nothing when clicked.
 */
package adapter;

import android.view.View;

class EmptyClickListener2 implements View.OnClickListener {
    final ActiveListAdapter adapter;

    EmptyClickListener2(ActiveListAdapter adapter) {
        super();
        this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {
        // 空语句
    }
}
