/*
 * Passes header clicks from the home grid to MainActivity's setCategoryEnabled, along with the
 * click's flag. The fragment must be hosted by MainActivity, or the cast throws.
 */
package app.ui;

import ralvivel.MainActivity;

import callback.HeaderListener;

class MenuToggleListener implements HeaderListener {
    private final HomeFragment owner;

    MenuToggleListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onHeaderClick(boolean start2end) {
        ((MainActivity) owner.getActivity()).setCategoryEnabled(start2end);
    }
}
