/*
 * Opens or closes a row's action area on tap and records the choice in expandedStates, so a rebind
 * restores it. The area opens only if the row's expandable entry is true, while closing always
 * works. State is kept by position, not by order.
 */
package adapter;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 展开或收缩操作菜单
 */
class OperationToggleListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final LinearLayout operationLayout;
    final int position;

    OperationToggleListener(OrderAdapter adapter, LinearLayout operationLayout, int position) {
        this.adapter = adapter;
        this.operationLayout = operationLayout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (operationLayout.getVisibility() == View.GONE) {
            if (adapter.expandable.get(position)) {
                adapter.expandedStates.put(position, true);
                operationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.expandedStates.put(position, false);
            operationLayout.setVisibility(View.GONE);
        }
    }
}
