package utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink a little as they slide away from the centre.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // The page shrinks 15% per page of distance, but never below 0.85. A position of 0.5 gives
        // 0.925.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
