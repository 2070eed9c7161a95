/*
 * Deletes the long-pressed item from a CollectFragment's list, reached through the long-press
 * listener's callback, then closes the popup.
 */
package app.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDeleteClickListener implements View.OnClickListener {

    final LongPressListener pressListener;

    final PopupWindow popup;

    PopupDeleteClickListener(LongPressListener pressListener, PopupWindow popup) {
        this.pressListener = pressListener;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        CollectFragment fragment = pressListener.callback.fragment;
        // Removing the last remaining item hides the list first.
        if (fragment.adapter.getCount() == 1) {
            fragment.setListVisible(false);
        }
        fragment.adapter.deleteItem(fragment.pressedPosition);
        popup.dismiss();
    }
}
