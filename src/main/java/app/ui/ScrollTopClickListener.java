/*
 * Scrolls the home grid back to its first item and hides the button; HomeScrollListener shows it
 * again once the last visible position passes 20.
 */
package app.ui;

import android.view.View;

class ScrollTopClickListener implements View.OnClickListener {
    private final HomeFragment owner;

    ScrollTopClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.recycler.scrollToPosition(0);
        owner.fab.setVisibility(View.GONE);
    }
}
