/*
 * Navigation click handler for the password recovery screen: on step 2 it returns to the account
 * step instead of closing, and on any other step it finishes the activity.
 */
package ralvivel;

import android.view.View;

class FindPasswordNavigationListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordNavigationListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.step == 2) {
            activity.showAccountStep();
        } else
            activity.finish();
    }
}
