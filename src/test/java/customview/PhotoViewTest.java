/*
 * Checks that a double tap on a PhotoView zooms in about the tapped point, moves the picture to
 * close any gap at the view's edge, and that a second double tap restores the fitted picture. The
 * view is laid out at 400x400 before the bitmap is set, so imgRect can be compared with exact
 * pixel boxes.
 */
package customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoViewTest {

    /**
     * Sends two down/up pairs 150 ms apart at one point, then runs one second of main-looper work
     * so the zoom has settled before the caller asserts.
     */
    private static void doubleTap(PhotoView view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void doubleTapZoomsAtTheTapWithoutGapsAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView view = new PhotoView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        view.enableZoom();
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // A 200x100 bitmap fitted to 400 wide is scaled by 2 to 400x200 and centred vertically:
        // top = (400 - 200) / 2 = 100.
        assertEquals(new RectF(0, 100, 400, 300), view.imgRect);

        // 2.5 times about (20,120) would leave a 70px gap at the top: the picture moves up to close it
        doubleTap(view, 20, 120);
        // Horizontally, left = 20 + (0 - 20) * 2.5 = -30 and right = 20 + (400 - 20) * 2.5 = 970;
        // the scaled box spans 70 to 570 vertically, 500 tall, before moving up.
        assertEquals(new RectF(-30, 0, 970, 500), view.imgRect);
        doubleTap(view, 300, 300);
        // A tap at another point still returns the exact fitted box from before the zoom.
        assertEquals(new RectF(0, 100, 400, 300), view.imgRect);
    }
}
