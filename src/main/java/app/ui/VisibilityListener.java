/*
 * Maps each setTopVisible call onto the CommodityFragment's floating button: true shows it, and
 * false sets it to GONE, which also removes it from the layout.
 */
package app.ui;

import android.view.View;

import callback.PageListener;

class VisibilityListener implements PageListener {
    private final CommodityFragment owner;

    VisibilityListener(CommodityFragment owner) {
        this.owner = owner;
    }

    @Override
    public void setTopVisible(boolean visible) {
        if (visible) {
            owner.fab.setVisibility(View.VISIBLE);
        } else {
            owner.fab.setVisibility(View.GONE);
        }
    }
}
