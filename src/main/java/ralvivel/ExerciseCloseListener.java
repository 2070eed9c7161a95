package ralvivel;

import android.view.View;

class ExerciseCloseListener implements View.OnClickListener {
    final ExerciseActivity activity;

    ExerciseCloseListener(ExerciseActivity exerciseActivity) {
        activity = exerciseActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
