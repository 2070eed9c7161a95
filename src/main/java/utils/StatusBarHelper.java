/*
 * Tints the status bar with the current theme's colorPrimary on Android 5.0 and later; older
 * versions are left as they are.
 */
package utils;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

public class StatusBarHelper {

    /** Colours the status bar (Android 5+) with the theme's colorPrimary, like the toolbar. */
    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue color = new TypedValue();
            activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, color, true);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color.data);
        }
    }
}
