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
        if (holder.callback.owner.tabLayout.getCount() == 1) {
            holder.callback.owner.createDotView(false);
        }
        holder.callback.owner.tabLayout.removeItem(holder.callback.owner.priceSortState);
        popup.dismiss();
    }
}
