package ralvivel;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * The drawer toggle of the main toolbar; while the drawer slides open the page behind it shrinks a
 * little.
 */
class DrawerScaleListener extends ActionBarDrawerToggle {
    final MainActivity owner;

    DrawerScaleListener(MainActivity owner, Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        super(activity, drawerLayout, openRes, closeRes);
        this.owner = owner;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Child 0 of a DrawerLayout is the main content, and the drawers come after it.
        View content = owner.drawerLayout.getChildAt(0);
        // Fully open (offset 1) scales the page to 0.9; half open gives 0.95.
        float scale = 1 - 0.1f * slideOffset;
        content.setScaleX(scale);
        content.setScaleY(scale);
    }
}
