/*
 * Click listener for the toolbar navigation button; it opens MainActivity's drawer from the left
 * edge.
 */
package ralvivel;

import android.view.Gravity;
import android.view.View;

/**
 * The toolbar's navigation button opens the category drawer.
 */
class MainDrawerClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
