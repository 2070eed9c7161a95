/*
 * Click listener that passes clicks to the image chooser's handleBack, which decides what going
 * back does.
 */
package ralvivel;

import android.view.View;

class ChoiceImageClickListener implements View.OnClickListener {
    final ChoiceImageActivity activity;
    ChoiceImageClickListener(ChoiceImageActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
