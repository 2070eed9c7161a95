/*
 * Click listener that closes the complaint detail screen by finishing its activity.
 */
package ralvivel;

import android.view.View;

class ComplaintDetailFinishListener implements View.OnClickListener {
    final ComplaintDetailActivity activity;
    ComplaintDetailFinishListener(ComplaintDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
