/*
 * Opens ShopPeopleActivity for goods 3 as user 2, with the count extras set, and waits until the
 * buyer list has loaded from the test backend. It then checks the two header labels, the single
 * buyer row and the hasMore flag. The list is measured and laid out at 480 by 800 by hand so that
 * its first row exists as a child view whose text can be read.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

/** Buyers of a seller's activity: counts from the row, buyers with their order state, one short page. */
@RunWith(RobolectricTestRunner.class)
public class ShopPeopleActivityTest extends BackendTest {
    @Test
    public void buyersOfAnActivityWithTheirOrderState() throws Exception {
        MyApplication.getInstance().setUserAccount("2");
        // The extras ActiveListAdapter's "people" entry puts on its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPeopleActivity.class)
                .putExtra("num", "50").putExtra("lastNum", "49").putExtra("goodsId", "3");
        final ShopPeopleActivity activity = Robolectric.buildActivity(ShopPeopleActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.shop_people_recyclerview);
        // Waits for the progress bar to be gone and for at least one row in the adapter, so the
        // asserts run after the reply has been shown.
        Wait.until(() -> activity.progressBar.getVisibility() == View.GONE && list.getAdapter().getItemCount() > 0);

        // The two labels echo the num and lastNum extras, each after its prefix.
        assertEquals("份数：50", ((TextView) activity.findViewById(R.id.shop_people_num)).getText().toString());
        assertEquals("剩余：49", ((TextView) activity.findViewById(R.id.shop_people_last_num)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // Without a measure and layout pass, getChildAt(0) would have no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The row uses item ids from another layout: itg_item_time holds the buyer name,
        // itg_item_source the trade number and itg_item_itg the order state as text.
        assertEquals("buyer01", ((TextView) row.findViewById(R.id.itg_item_time)).getText().toString());
        assertEquals("2016051011223344", ((TextView) row.findViewById(R.id.itg_item_source)).getText().toString());
        assertEquals("待审核下单号", ((TextView) row.findViewById(R.id.itg_item_itg)).getText().toString());
        // A page shorter than 30 rows is the last one: scrolling to the end loads nothing more.
        assertFalse(activity.hasMore);
    }
}
