/*
 * Shows either a three-page swipeable guide or a single splash image, chosen once in onCreate from
 * the "isFirstUse" flag kept in private preferences of the same name. showGuide records that
 * choice, so onResume starts the timed jump to the next screen only for the splash, and onPause
 * cancels a pending jump through the shared handler. The last guide page gets a click listener
 * that holds those preferences, so leaving the guide depends on a tap, not on a timer.
 */
package ralvivel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.my.myapplication.R;

import adapter.ImageViewPagerAdapter;
import customview.ViewPagerCompat;
import utils.PageTransformer;

import java.util.ArrayList;

public class NavigationActivity extends android.support.v7.app.AppCompatActivity {
    private ViewPagerCompat pager;
    private boolean showGuide;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set on the window before any content view, so both the guide and
        // the splash hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences preferences = getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install takes the guide branch.
        if (preferences.getBoolean("isFirstUse", true)) {
            showGuide = true;
            setContentView(R.layout.activity_navigation);
            pager = ((ViewPagerCompat)findViewById(R.id.navigation_viewPager));
            ArrayList pages = new ArrayList();
            int i = 0;
            // The index loop builds the pages; once three images exist it installs the adapter and
            // returns, which keeps the splash setup below from running.
            for (; ; ) {
                if (i >= 3) {
                    pager.setAdapter(new ImageViewPagerAdapter(pages));
                    pager.setPageTransformer(true, new PageTransformer());
                    return;
                }
                ImageView imageView = createImageView();
                imageView.setImageResource(guideImages[i]);
                pages.add(imageView);
                // the last guide page starts the app when tapped
                if (i == 2) {
                    imageView.setOnClickListener(new FirstUseStartClickListener(this, preferences));
                }
                i++;
            }
        }
        showGuide = false;
        ImageView imageView = createImageView();
        imageView.setImageResource(R.mipmap.home_icon);
        setContentView(imageView);
    }

    /**
     * The guide pages and the splash use the same setup: an image that fills its parent and is
     * stretched with FIT_XY, ignoring the picture's aspect ratio.
     */
    private ImageView createImageView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    protected void onResume() {
        super.onResume();
        // The splash timer starts on every resume; onPause removes the one posted before.
        if (!showGuide) {
            handler = new Handler();
            // The runnable is posted on the handler created just above, which is the one onPause
            // clears.
            handler.postDelayed(new NavigateToMainRunnable(this), 3000L);
        }
    }

    protected void onPause() {
        super.onPause();
        // Leaving the splash cancels its pending navigation; the next resume posts it again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private final int[] guideImages = { R.mipmap.guid_1, R.mipmap.guid_2, R.mipmap.guid_3 };
    /**
     * Stays null in guide mode, so onPause has nothing to cancel there.
     */
    private Handler handler;
}
