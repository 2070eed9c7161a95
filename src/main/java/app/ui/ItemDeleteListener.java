/*
 * Deletes a row from the collection adapter when asked. If that row is the last one, the fragment
 * switches to its hint view first.
 */
package app.ui;

import adapter.CollectListAdapter;

class ItemDeleteListener implements CollectListAdapter.OnDeleteListener {
    final CollectRequestCallback callback;

    ItemDeleteListener(CollectRequestCallback collectRequestCallback) {
        callback = collectRequestCallback;
    }

    @Override
    public void onDelete(int position) {
        if (callback.fragment.adapter.getCount() == 1) {
            callback.fragment.setListVisible(false);
        }
        callback.fragment.adapter.deleteItem(position);
    }
}
