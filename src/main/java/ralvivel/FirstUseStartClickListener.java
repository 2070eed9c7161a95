package ralvivel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The last guide page: marks the guide as seen and enters the main screen.
 */
class FirstUseStartClickListener implements View.OnClickListener {
    final NavigationActivity activity;
    final SharedPreferences preferences;

    FirstUseStartClickListener(NavigationActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        // commit writes before returning, so the flag is stored even if the process ends right
        // after.
        preferences.edit().putBoolean("isFirstUse", false).commit();
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing keeps back from returning to the guide.
        activity.finish();
    }
}
