package app.ui;

import ralvivel.MainActivity;

import callback.ToggleCallback;

/**
 * Passes the header's toggle state to MainActivity; the hosting activity must be MainActivity or
 * the cast throws.
 */
class MenuToggleListener implements ToggleCallback {
    private final HomeFragment owner;

    MenuToggleListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(boolean start2end) {
        ((MainActivity) owner.getActivity()).setCategoryEnabled(start2end);
    }
}
