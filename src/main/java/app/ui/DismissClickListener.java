package app.ui;

import android.view.View;

/**
 * Despite the name, a click submits the activity time through the dialog instead of only
 * dismissing it.
 */
class DismissClickListener implements View.OnClickListener {
    final ActivityCheckDialog callback;
    DismissClickListener(ActivityCheckDialog checkDialog) {
        callback = checkDialog;
    }

    @Override
    public void onClick(View view) {
        callback.submitActivityTime();
    }
}
