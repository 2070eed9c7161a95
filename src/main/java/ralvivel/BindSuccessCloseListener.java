/*
 * Close click handler for the bind-success screen. Like the back handler, it finishes only once
 * the auto-login has hidden the progress bar.
 */
package ralvivel;

import android.view.View;

class BindSuccessCloseListener implements View.OnClickListener {
    final BindSucessActivity activity;
    BindSuccessCloseListener(BindSucessActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.progressBar.getVisibility() == View.GONE) {
            activity.finish();
        }
    }
}
