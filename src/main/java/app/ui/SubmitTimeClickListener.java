package app.ui;

import android.view.View;

/**
 * A click submits the activity time through the dialog.
 */
class SubmitTimeClickListener implements View.OnClickListener {
    /**
     * The dialog that owns the button; each click delegates to it.
     */
    final ActivityCheckDialog callback;
    SubmitTimeClickListener(ActivityCheckDialog checkDialog) {
        callback = checkDialog;
    }

    @Override
    public void onClick(View view) {
        callback.submitActivityTime();
    }
}
