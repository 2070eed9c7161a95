/*
 * Checks the promotion earnings screen for a user with brokerage records and for one without, then
 * follows its QR icon to the code screen and decodes the drawn bitmap with ZXing. Fields of the
 * activities are read directly, and each check first waits for the asynchronous load to fill them.
 * NATIVE graphics mode makes the bitmap hold real pixels that QRCodeReader can decode.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scan.BitmapLuminanceSource;
import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

/** Promotion earnings: totals and brokerage records, the QR icon, the QR code screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest extends BackendTest {
    @Test
    public void earningsThenQrCodeOfTheUser() throws Exception {
        MyApplication.getInstance().setUserAccount("1");
        final TuiGuangEarnActivity earn = Robolectric.buildActivity(TuiGuangEarnActivity.class).setup().get();
        // Waiting on both the adapter and couldMoneyText makes sure the totals and the list are
        // both in place. In the values asserted below, getMoneyText 2.00 plus couldMoneyText 10.00
        // equals totalMoneyText 12.00.
        Wait.until(() -> earn.adapter != null && earn.couldMoneyText.length() > 0);
        assertEquals("12.00", earn.totalMoneyText.getText().toString());
        assertEquals("2.00", earn.getMoneyText.getText().toString());
        assertEquals("10.00", earn.couldMoneyText.getText().toString());
        assertEquals(3, earn.adapter.getItemCount());
        // scrolled to the end twice while the next page loads: it is asked for once
        TuiGuangLoadMoreScrollListener more = new TuiGuangLoadMoreScrollListener(earn);
        RecyclerView list = (RecyclerView) earn.findViewById(com.example.my.myapplication.R.id.popularize_recyclerview);
        // hasMore with lastVisiblePosition 2, the last of three items, makes an idle scroll state
        // read as the end of a list with more to load.
        earn.hasMore = true;
        more.lastVisiblePosition = 2;
        more.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        more.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // pageIndex 1 after two idle events shows that the second event was ignored while the
        // first request was running.
        assertEquals(1, earn.pageIndex);
        Wait.until(() -> earn.progressBar.getVisibility() == View.GONE);
        // The next page adds nothing for this user, so the count stays at 3 once the progress bar
        // is gone.
        assertEquals(3, earn.adapter.getItemCount());

        earn.findViewById(com.example.my.myapplication.R.id.popularize_code).performClick();
        Intent intent = shadowOf(earn).getNextStartedActivity();
        assertEquals(DimensioActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records the started intent without launching it, so the intent is replayed
        // into a new DimensioActivity.
        final DimensioActivity qr = Robolectric.buildActivity(DimensioActivity.class, intent).setup().get();
        Wait.until(() -> qr.progressBar.getVisibility() == View.GONE);
        Bitmap bitmap = ((BitmapDrawable) qr.qrImageView.getDrawable()).getBitmap();
        // BitmapLuminanceSource feeds the bitmap's pixels to ZXing; for account 1 the decoded link
        // ends with uid=1_buyer01.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BitmapLuminanceSource(bitmap)))).getText();
        assertEquals("http://server.example/app/usersinfo/popularize.do?uid=1_buyer01", text);
    }

    @Test
    public void noRecordsShowTheEmptyHint() throws Exception {
        MyApplication.getInstance().setUserAccount("2");
        final TuiGuangEarnActivity earn = Robolectric.buildActivity(TuiGuangEarnActivity.class).setup().get();
        Wait.until(() -> earn.hintText != null && earn.couldMoneyText.length() > 0);
        assertEquals(View.VISIBLE, earn.hintText.getVisibility());
        // With no records the list is hidden, no adapter is made, and the total stays empty.
        assertEquals(View.GONE, earn.findViewById(com.example.my.myapplication.R.id.popularize_recyclerview).getVisibility());
        assertNull(earn.adapter);
        assertEquals("", earn.totalMoneyText.getText().toString());
    }
}
