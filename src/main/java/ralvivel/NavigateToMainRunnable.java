package ralvivel;

import android.content.Intent;

/**
 * The splash delay is over: enters the main screen.
 */
class NavigateToMainRunnable implements Runnable {
    final NavigationActivity activity;

    NavigateToMainRunnable(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing keeps back from returning to the splash screen.
        activity.finish();
    }
}
