/*
 * Click listener that closes IntegralExperienceActivity by calling finish on the instance it was
 * given.
 */
package ralvivel;

import android.view.View;

class IntegralExperienceCloseListener implements View.OnClickListener {
    final IntegralExperienceActivity activity;

    IntegralExperienceCloseListener(IntegralExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
