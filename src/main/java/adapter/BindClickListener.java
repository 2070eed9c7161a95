package adapter;

import android.view.View;

import javabean.BindCategoryBean;

class BindClickListener implements View.OnClickListener {
    final BindCategoryAdapter adapter;
    final int index,position;

    BindClickListener(BindCategoryAdapter adapter, int index, int position) {
        super();
        this.adapter=adapter;
        this.index=index;
        this.position=position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            // Passes the live item at index, so changes the listener makes appear after the next
            // refresh.
            adapter.listener.onBindAction(adapter.bindings.get(index), position);
        }
    }
}
