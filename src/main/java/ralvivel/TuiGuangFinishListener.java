/*
 * Click listener that closes the referral earnings screen by finishing its activity.
 */
package ralvivel;

import android.view.View;

class TuiGuangFinishListener implements View.OnClickListener {
    final TuiGuangEarnActivity activity;
    TuiGuangFinishListener(TuiGuangEarnActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
