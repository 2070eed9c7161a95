package ralvivel;

import android.view.View;

/**
 * Cancel of the code-sent dialog; the dialog closes by itself.
 */
class FindPasswordNoOpClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordNoOpClickListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling changes no state, so the screen stays on its current step.
     */
    @Override
    public void onClick(View v) {
    }
}
