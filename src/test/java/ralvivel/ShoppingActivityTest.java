/*
 * Tests the screen where a buyer enters the trade number of an order. The screen is opened with a
 * BuyerOrderBean for join 1 that has no number yet. It offers a choice dialog leading either to a
 * screenshot crop that reads the number from the picture or to a plain text field, and it sends
 * the number to the test backend. One test reads the number from a drawn bitmap, submits it,
 * checks that the backend now lists the order under flag 1 with that number, and leaves with
 * result code 2. The other feeds malformed and already-used numbers and checks that nothing is
 * stored.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import customview.TailorView;
import javabean.BuyerOrderBean;
import testutil.BackendTest;
import testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop page of an order (seed order 1 of buyer01, flag 0): the order number is written and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingActivityTest extends BackendTest {
    /**
     * This error text is shown for a number with any character other than digits and letters; the
     * empty string gets it too.
     */
    private static final String WRONG = "订单号有误,不能含有数字和字母之外的字符";


    /**
     * Join 1 of buyer 1 with an empty tradeNo, so the screen starts in the state where a number
     * still has to be written.
     */
    private static ShoppingActivity open() {
        BuyerOrderBean order = new BuyerOrderBean();
        order.setJoinid("1");
        order.setBuyeruid("1");
        order.setBuyername("buyer01");
        order.setTradeNo("");
        order.setOrderUrl("http://shop.example/item/1");
        Intent intent = new Intent().putExtra("BuyerOrderBean", order);
        return Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
    }

    /** "填写订单号", then the button of the choice dialog: 截图识别 (accept) or 手动填写. */
    private static void choose(ShoppingActivity activity, boolean byScreenshot) {
        activity.writeOrderView.performClick();
        // ShadowDialog gives the most recently shown dialog, here the material-design Dialog that
        // the click opened.
        Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
        // The choice buttons are reached through the accept button's parent: index 1 is taken for
        // the screenshot choice and index 0 for manual entry.
        ViewGroup buttons = (ViewGroup) dialog.getButtonAccept().getParent();
        buttons.getChildAt(byScreenshot ? 1 : 0).performClick();
        // Runs the pending main-looper tasks so the view the choice opens is shown before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextInputLayout orderEdit(ShoppingActivity activity) {
        // The text field lives in writeOrderPopup's content view, not in the activity layout, so
        // it is looked up there.
        return (TextInputLayout) activity.writeOrderPopup.getContentView().findViewById(R.id.write_order_edit);
    }

    private static void submit(ShoppingActivity activity, String number) {
        // A null number keeps whatever the field already holds, such as a number filled in by
        // recognition.
        if (number != null) orderEdit(activity).getEditText().setText(number);
        activity.writeOrderPopup.getContentView().findViewById(R.id.confirm_flat).performClick();
    }

    /** The buyer's orders of one flag, as the order list asks for them. */
    private static String orders(String flag) throws Exception {
        // Asks the backend directly, outside the app, for buyer 1's first 10 orders with the given
        // flag.
        HttpURLConnection c = (HttpURLConnection) new URL("http://serverapp.example/app/buyers/listOrder.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("buyeruid=1&limit=10&start=0&flag=" + flag).getBytes("UTF-8"));
        }
        // With \A as the delimiter, Scanner returns the whole reply body as one token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void anOrderNumberReadFromTheScreenIsSubmittedAndReported() throws Exception {
        final ShoppingActivity activity = open();
        choose(activity, true);
        TailorView tailor = activity.tailorView;
        assertEquals(View.VISIBLE, tailor.getVisibility());
        // Robolectric's WebView draws no page: the screenshot is given the shop's order page
        int w = tailor.getWidth(), h = tailor.getHeight();
        Bitmap page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(24);
        new Canvas(page).drawColor(Color.WHITE);
        // The text is drawn at mid-height in a 24 px font. The recognised value must come out
        // without the "Order: " label, even though the drag below spans the whole line.
        new Canvas(page).drawText("Order: 2016A7093C458", 10, h / 2, paint);
        tailor.setBitmap(page);
        long t = SystemClock.uptimeMillis();
        // Down at (5, h/2 - 30), then move and up at (w - 5, h/2 + 12): a drag box around the line
        // of text. All three events share the down time t.
        tailor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, h / 2 - 30, 0));
        tailor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 5, h / 2 + 12, 0));
        tailor.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w - 5, h / 2 + 12, 0));
        // After the drag, a popup opens whose first child is the recognise action.
        ViewGroup read = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        read.getChildAt(0).performClick(); // 识别
        // Recognition only fills the order field; the number is submitted separately below.
        assertEquals("2016A7093C458", orderEdit(activity).getEditText().getText().toString());

        submit(activity, null);
        // The write-order button hiding marks the end of the submission round trip.
        Wait.until(() -> activity.writeOrderView.getVisibility() == View.GONE);
        assertEquals("订单号提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, tailor.getVisibility());
        // Join 1 moved from flag 0 to flag 1 with the number stored, which is what the backend
        // does for a first number on an order still at flag 0.
        assertTrue(orders("1").contains("\"tradeNo\":\"2016A7093C458\""));

        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.web_toolbar);
        // Every ImageButton child of the toolbar is clicked, which reaches the navigation button
        // without depending on its index.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // back
        assertTrue(activity.isFinishing());
        // Result code 2 with isCanFresh set to true is what the finishing screen hands back.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isCanFresh", false));
    }

    @Test
    public void anEmptyMalformedOrUsedOrderNumberIsNotTaken() throws Exception {
        final ShoppingActivity activity = open();
        choose(activity, false);
        for (String number : new String[]{"", "TB-2016", "2016_0601"}) {
            // The error is cleared first, so each assert sees the error from this attempt rather
            // than a leftover from the last one.
            orderEdit(activity).setError(null);
            submit(activity, number);
            // String.valueOf turns a missing error into "null", so the comparison fails with a
            // readable message instead of a null pointer.
            assertEquals(WRONG, String.valueOf(orderEdit(activity).getError()));
        }
        // This well-formed number already belongs to order 2: it passes the local check, and the
        // backend refuses it because the number is on another join.
        submit(activity, "2016051011223344"); // order 2's number
        Wait.until(() -> "下单号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays visible and join 1 is still listed under flag 0, so nothing was stored.
        assertEquals(View.VISIBLE, activity.writeOrderView.getVisibility());
        assertTrue(orders("0").contains("\"joinid\":\"1\""));
    }
}
