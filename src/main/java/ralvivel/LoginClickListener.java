package ralvivel;

import utils.ShrinkAnimator;

/**
 * Runs after the login button's shrink animation and sends the login only if the input is valid.
 */
class LoginClickListener implements ShrinkAnimator.ShrinkEndListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShrinkFinished(int viewId) {
        // Invalid input stops here, so the button only animates and no request is sent.
        if (activity.validateInput()) {
            activity.requestLogin();
        }
    }
}
