/*
 * Forwards a delete-button tap with its row index to the adapter's delete listener, read at click
 * time; with none registered the tap is ignored.
 */
package adapter;

import android.view.View;

// 删除按钮的点击事件监听器
class CollectDeleteListener implements View.OnClickListener {
    final CollectListAdapter adapter;
    final int index;

    CollectDeleteListener(CollectListAdapter collectListAdapter, int i) {
        super();
        this.adapter=collectListAdapter;
        this.index=i;
    }

    @Override
    public void onClick(View view) {
        if (adapter.deleteListener !=null){
            adapter.deleteListener.onDelete(index);
        }
    }
}
