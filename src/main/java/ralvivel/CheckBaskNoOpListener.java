/*
 * Click listener with an empty body for the view-showcase screen; clicks on its view do nothing.
 */
package ralvivel;

import android.view.View;

class CheckBaskNoOpListener implements View.OnClickListener {
    final CheckBaskActivity activity;
    CheckBaskNoOpListener(CheckBaskActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
    }
}
