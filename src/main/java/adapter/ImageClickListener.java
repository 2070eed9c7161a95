/*
 * Forwards a grid cell click to the adapter's selection listener, if one is set, with the cell
 * position and the adapter's read-only flag.
 */
package adapter;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final int position;
    final ImageGridAdapter adapter;

    ImageClickListener(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelection(position, adapter.readOnly);
        }
    }
}
