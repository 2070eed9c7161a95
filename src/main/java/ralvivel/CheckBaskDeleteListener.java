/*
 * Runs when the delete button's shrink animation ends. It opens the confirmation dialog instead of
 * deleting straight away.
 */
package ralvivel;

import utils.ShrinkAnimator;

class CheckBaskDeleteListener implements ShrinkAnimator.ShrinkEndListener {
    final CheckBaskActivity activity;
    CheckBaskDeleteListener(CheckBaskActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onShrinkFinished(int viewId) {
        activity.showDeleteDialog();
    }
}
