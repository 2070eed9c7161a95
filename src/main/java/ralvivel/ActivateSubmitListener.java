/*
 * Runs after the activation screen's shrink animation ends: it clears the activity's
 * code-requested flag, validates the input, and submits activation only when validation passes.
 */
package ralvivel;

import utils.ShrinkAnimator;

class ActivateSubmitListener implements ShrinkAnimator.ShrinkEndListener {
    final ActivateActivity activity;

    ActivateSubmitListener(ActivateActivity activateActivity) {
        activity = activateActivity;
    }

    @Override
    public void onShrinkFinished(int viewId) {
        activity.codeRequested = false;
        boolean isSuccess = activity.checkInput();
        if (isSuccess) {
            activity.submitActivation();
        }
    }
}
