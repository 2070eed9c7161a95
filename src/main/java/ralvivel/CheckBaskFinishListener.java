/*
 * Click listener that closes the view-showcase screen by finishing its activity.
 */
package ralvivel;

import android.view.View;

class CheckBaskFinishListener implements View.OnClickListener {
    final CheckBaskActivity activity;
    CheckBaskFinishListener(CheckBaskActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
