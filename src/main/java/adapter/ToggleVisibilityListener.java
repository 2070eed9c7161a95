/*
 * Toggles a layout on tap. A gone layout is shown only when allowShow is true, a visible layout is
 * always hidden, and an invisible one is left as it is.
 */
package adapter;

import android.view.View;
import android.widget.LinearLayout;

class ToggleVisibilityListener implements View.OnClickListener {
    final ActiveListAdapter holder;
    final LinearLayout layout;
    final boolean allowShow;

    ToggleVisibilityListener(ActiveListAdapter holder, LinearLayout layout, boolean allow) {
        this.holder = holder;
        this.layout = layout;
        allowShow = allow;
    }

    @Override
    public void onClick(View view) {
        if (layout.getVisibility() == View.GONE && allowShow) {
            layout.setVisibility(View.VISIBLE);
        } else if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        }
    }
}
