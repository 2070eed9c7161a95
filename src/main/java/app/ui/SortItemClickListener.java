package app.ui;

import android.view.View;
import android.widget.PopupWindow;

class SortItemClickListener implements View.OnClickListener {

    final LongPressListener holder;

    final PopupWindow popup;

    SortItemClickListener(LongPressListener holder, PopupWindow popup) {
        this.holder = holder;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        CollectFragment fragment = holder.callback.fragment;
        if (fragment.adapter.getCount() == 1) {
            fragment.setListVisible(false);
        }
        fragment.adapter.deleteItem(fragment.pressedPosition);
        popup.dismiss();
    }
}
