package customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the guide pages and the home ad banner.
 */
public class ViewPagerCompat extends ViewPager {

    /**
     * Only passes through to ViewPager and adds no behaviour of its own.
     */
    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
