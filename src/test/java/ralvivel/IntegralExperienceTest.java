/*
 * Checks the two pages of IntegralExperienceActivity for account "1": page 0 lists points records
 * and page 1 experience records, each with four rows. rows() gets a page's RecyclerView from
 * RecordPagerAdapter and yields null until the adapter has built its SparseArray. text() reads one
 * TextView from a given row.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.TextView;

import com.example.my.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adapter.RecordPagerAdapter;
import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

/** Points and experience: two tabs of the user's records. */
@RunWith(RobolectricTestRunner.class)
public class IntegralExperienceTest extends BackendTest {
    @Test
    public void pointsTabThenExperienceTab() throws Exception {
        MyApplication.getInstance().setUserAccount("1");
        final IntegralExperienceActivity activity = Robolectric.buildActivity(IntegralExperienceActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.integral_viewPager);
        // The && order matters: page 0 is null-checked first, and page 1 is only read after both
        // earlier conditions pass.
        Wait.until(() -> rows(pager, 0) != null && rows(pager, 0).getChildCount() == 4 && rows(pager, 1).getChildCount() == 4);
        assertEquals("5", text(rows(pager, 0), 0, R.id.itg_item_itg));
        assertEquals("每日签到", text(rows(pager, 0), 0, R.id.itg_item_source));
        assertEquals("100", text(rows(pager, 0), 2, R.id.itg_item_itg));

        pager.setCurrentItem(1);
        // On page 1 the header label switches to 经验值, and row 1 shows 90.
        assertEquals("经验值", ((TextView) activity.findViewById(R.id.integral_itg)).getText().toString());
        assertEquals("90", text(rows(pager, 1), 1, R.id.itg_item_itg));
    }

    private static RecyclerView rows(ViewPager pager, int page) {
        SparseArray<RecyclerView> lists = ((RecordPagerAdapter) pager.getAdapter()).getRecyclerViews();
        // SparseArray.get also returns null for a page that is not yet stored.
        return lists == null ? null : lists.get(page);
    }

    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }
}
