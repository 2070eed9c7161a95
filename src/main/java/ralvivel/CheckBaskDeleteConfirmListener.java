/*
 * Confirm button of the delete dialog. It shows the progress bar, which CheckBaskCallback hides
 * when the request ends, and then sends the delete request.
 */
package ralvivel;

import android.view.View;

class CheckBaskDeleteConfirmListener implements View.OnClickListener {
    final CheckBaskActivity activity;
    CheckBaskDeleteConfirmListener(CheckBaskActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.deleteOrder();
    }
}
