package ralvivel;

import utils.ShrinkAnimator;

/**
 * Runs after the button animation and asks for confirmation before deleting.
 */
class CheckBaskRefreshCallback implements ShrinkAnimator.ShrinkEndListener {
    final CheckBaskActivity activity;
    CheckBaskRefreshCallback(CheckBaskActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onShrinkFinished(int index) {
        activity.showDeleteDialog();
    }
}
