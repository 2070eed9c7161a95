/*
 * Drives TailorView as a user would: a screenshot with a price line and an order-number line is
 * set, a frame is dragged over part of it, and a button in the popup is pressed. Results arrive
 * through OnTailorListener and land in fields, so each assertion reads what the last press
 * reported. Native graphics mode makes the text really render into pixels for the view to read.
 */
package customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TailorViewTest {
    /**
     * Boxed, so null means no report since the last reset; unboxing it in assertTrue or
     * assertFalse throws if the listener never ran.
     */
    private Boolean success;
    private String number;
    private boolean closed;

    /**
     * Draws the two lines at baselines 50 and 130 on a 480x240 bitmap, the same size as the view
     * it is shown in.
     */
    private Bitmap screenshot(int background, int ink, float size) {
        Bitmap bitmap = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ink);
        paint.setTextSize(size);
        canvas.drawText("Total 58.00", 20, 50, paint);
        canvas.drawText("Order: 2016A7093C458", 20, 130, paint);
        return bitmap;
    }

    /** Drags a frame from (x0,y0) to (x1,y1) and presses the popup button at index. */
    private void frameAndPress(TailorView view, float x0, float y0, float x1, float y1, int button) {
        // Down, move and up share one down time so they form a single gesture; idling afterwards
        // lets work posted by the button run before the caller asserts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x1, y1, 0));
        ((LinearLayout) view.popup.getContentView()).getChildAt(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsTheOrderNumberInTheFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TailorView view = new TailorView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(480, 240));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnConfirmListener(new TailorView.OnTailorListener() {
            @Override
            public void onParsed(boolean ok, String orderNumber) {
                success = ok;
                number = orderNumber;
            }

            @Override
            public void onClose() {
                closed = true;
            }
        });

        // a frame around only the blank part and the price: nothing to read, the view stays live
        view.setBitmap(screenshot(Color.WHITE, Color.BLACK, 30));
        // Rows 10 to 70 take in the price line at baseline 50 but not the order line at 130.
        frameAndPress(view, 10, 10, 470, 70, 0);
        assertFalse(success);
        assertNull(number);

        // Rows 90 to 150 take in the order line drawn at baseline 130.
        frameAndPress(view, 10, 90, 470, 150, 0);
        assertTrue(success);
        assertEquals("2016A7093C458", number);

        // light text on a dark page, smaller type
        success = null;
        // Set running again before the next frame, since this one follows a successful read.
        view.setIsRunning(true);
        view.setBitmap(screenshot(0xFF203040, 0xFFF0F0F0, 24));
        frameAndPress(view, 10, 100, 470, 145, 0);
        assertEquals("2016A7093C458", number);

        view.setIsRunning(true);
        // Button index 1 reports through onClose instead of onParsed.
        frameAndPress(view, 10, 100, 470, 145, 1);
        assertTrue(closed);
    }
}
