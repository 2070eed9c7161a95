/*
 * Runs when BindListFragment's confirm shrink animation ends, reading the fragment's adapter to
 * test whether at least five entries are listed.
 */
package app.ui;

import utils.ShrinkAnimator;

class ListConfirmCallback implements ShrinkAnimator.ShrinkEndListener {
    final BindListFragment fragment;

    ListConfirmCallback(BindListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShrinkFinished(int animationType) {
        if (fragment.adapter != null && fragment.adapter.getCount() >= 5) {
        }
    }
}
