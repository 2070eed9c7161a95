/*
 * Click listener that starts SearchActivity from MainActivity without finishing it, so back
 * returns to the main screen.
 */
package ralvivel;

import android.content.Intent;
import android.view.View;

/**
 * The toolbar's search box opens the search screen.
 */
class MainSearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainSearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }
}
