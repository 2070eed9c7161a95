/*
 * Click listener that closes the complaint manager screen by finishing its activity.
 */
package ralvivel;

import android.view.View;

class ComplainManagerFinishListener implements View.OnClickListener {
    final ComplainManagerActivity activity;
    ComplainManagerFinishListener(ComplainManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
