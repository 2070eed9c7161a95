/*
 * Click listener with an empty body: it keeps the activity reference but takes no action on click.
 */
package ralvivel;

import android.view.View;

class ActivateNoOpListener implements View.OnClickListener {
    final ActivateActivity activity;
    ActivateNoOpListener(ActivateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
    }
}
