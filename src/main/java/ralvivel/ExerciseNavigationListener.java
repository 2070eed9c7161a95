/*
 * Click listener that finishes the given ExerciseActivity, so a navigation click simply closes
 * that screen.
 */
package ralvivel;

import android.view.View;

class ExerciseNavigationListener implements View.OnClickListener {
    final ExerciseActivity activity;

    ExerciseNavigationListener(ExerciseActivity exerciseActivity) {
        activity = exerciseActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
