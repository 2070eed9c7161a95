/*
 * Feeds ScanResultActivity a scanned string through the "url" extra and checks what it shows. A
 * web address gets an open button, and that button starts ShoppingActivity with a BuyerOrderBean
 * whose order URL is the scanned address. Plain text is shown under the text prompt, with the
 * button hidden. show builds the activity with the extra, and text reads a TextView by id.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;

import javabean.BuyerOrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

	private static ScanResultActivity show(String scanned) {
		return Robolectric.buildActivity(ScanResultActivity.class, new Intent().putExtra("url", scanned)).setup().get();
	}

	private static String text(ScanResultActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void scannedUrlOpensInShoppingPage() {
		ScanResultActivity activity = show("http://shop.example.com/goods?id=7");
		assertEquals("http://shop.example.com/goods?id=7", text(activity, R.id.scan_content));
		activity.findViewById(R.id.scan_access).performClick();
		// The main looper's clock is moved two seconds ahead, so delayed work posted by the click
		// runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent shopping = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), shopping.getComponent().getClassName());
		assertEquals("http://shop.example.com/goods?id=7",
				shopping.<BuyerOrderBean>getParcelableExtra("BuyerOrderBean").getOrderUrl());
	}

	@Test
	public void scannedTextIsShownWithoutOpenButton() {
		ScanResultActivity activity = show("just some text");
		assertEquals("just some text", text(activity, R.id.scan_content));
		assertEquals(activity.getString(R.string.scan_result_text), text(activity, R.id.scan_prompt));
		assertEquals(View.GONE, activity.findViewById(R.id.scan_access).getVisibility());
	}
}
