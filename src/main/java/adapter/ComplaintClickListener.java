/*
 * Starts the popup action flow from a row's complaint button with its status and position but no
 * bean, since the complaint case never reads one.
 */
package adapter;

import android.view.View;

/**
 * 投诉、分享订单
 */
class ComplaintClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final int flag;
    final int position;

    ComplaintClickListener(OrderAdapter adapter, int flag, int position) {
        this.adapter = adapter;
        this.flag = flag;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showPopupMenu(v, flag, position, null);
    }
}
