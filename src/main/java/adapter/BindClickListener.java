package adapter;

import android.view.View;

import javabean.BindCategoryBean;

class BindClickListener implements View.OnClickListener {
    final BindCategoryAdapter adapter;
    final int dex,i;

    BindClickListener(BindCategoryAdapter adapter, int dex, int i) {
        super();
        this.adapter=adapter;;
        this.dex=dex;
        this.i=i;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            // Passes the live item at dex, so changes the listener makes appear after the next
            // refresh.
            adapter.listener.onBindAction(adapter.bindings.get(dex), i);
        }
    }
}
