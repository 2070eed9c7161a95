package ralvivel;

import utils.ShrinkAnimator;

class ActivateListener implements ShrinkAnimator.ShrinkEndListener {
    final ActivateActivity activity;

    ActivateListener(ActivateActivity activateActivity) {
        activity = activateActivity;
    }

    @Override
    public void onShrinkFinished(int endWidth) {
        activity.codeRequested = false;
        boolean isSuccess = activity.checkInput();
        if (isSuccess) {
            activity.submitActivation();
        }
    }
}
