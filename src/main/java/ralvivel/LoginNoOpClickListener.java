package ralvivel;

import android.view.View;

/**
 * Accept button of the login screen's notice dialog; the dialog closes by itself.
 */
class LoginNoOpClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginNoOpClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Accepting the notice changes nothing, and the login form stays as it is.
     */
    @Override
    public void onClick(View v) {
    }
}
