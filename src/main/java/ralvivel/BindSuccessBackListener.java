/*
 * Back click handler for the bind-success screen. It finishes the activity only while the progress
 * bar is hidden, so the screen stays open during the auto-login request.
 */
package ralvivel;

import android.view.View;

class BindSuccessBackListener implements View.OnClickListener {
    final BindSucessActivity activity;
    BindSuccessBackListener(BindSucessActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.progressBar.getVisibility() == View.GONE) {
            activity.finish();
        }
    }
}
