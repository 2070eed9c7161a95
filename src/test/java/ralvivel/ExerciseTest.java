/*
 * Exercises the seller's activity screen, whose three tabs hold all, pending and ended activities,
 * with ten rows per page and the next page loaded on scrolling to the end. The static helpers are
 * package-visible and shared with other tests. open logs in as seller01 and returns only once tab
 * 0 shows its first ten rows and tab 1 its one pending row. list and count read a tab's
 * RecyclerView through the ListPagerAdapter, actions reads which row actions are visible, and
 * lastAfterPaging loads the second page. The extend dialog is found by its fragment tag, so the
 * same lookup works after the activity is recreated.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvivel.OrderManagerTest.row;
import static ralvivel.OrderManagerTest.text;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adapter.ListPagerAdapter;
import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

/** The seller's activities: three tabs, paged; delete a pending one, extend an ended one. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest extends BackendTest {
    /** Opened as the personal page opens it in seller mode; seller01 has 12 activities, one pending review. */
    static ActivityController<ExerciseActivity> open() throws Exception {
        MyApplication.getInstance().setUserAccount("2");
        MyApplication.getInstance().setUserName("seller01");
        Intent intent = new Intent(MyApplication.getInstance(), ExerciseActivity.class).putExtra("isSeller", true);
        ActivityController<ExerciseActivity> screen = Robolectric.buildActivity(ExerciseActivity.class, intent).setup();
        // Ten is one page, so tab 0 must be paged before all twelve activities are listed.
        Wait.until(() -> count(screen.get(), 0) == 10 && count(screen.get(), 1) == 1);
        return screen;
    }

    /** The extend dialog's view, once it shows. */
    static View dialog(ExerciseActivity activity) throws Exception {
        Wait.until(() -> {
            // The dialog fragment is looked up by tag on each poll, and its view can be null for a
            // while after the fragment is added.
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
    }

    static RecyclerView list(ExerciseActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_viewPager);
        return ((ListPagerAdapter) pager.getAdapter()).getRecyclerViews().get(tab);
    }

    static int count(ExerciseActivity activity, int tab) {
        RecyclerView list = list(activity, tab);
        // -1 separates "list or adapter not built yet" from an empty list (0), so a wait for a
        // count cannot pass early on a missing list.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row's actions as shown, hidden ones left out. */
    static String actions(View row) {
        String shown = "";
        // For a running row with check and people visible, the result is their two labels joined
        // by one space; the trailing space is trimmed.
        for (int id : new int[]{R.id.activity_check, R.id.activity_people, R.id.activity_time}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) shown += text(row, id) + " ";
        }
        return shown.trim();
    }

    /** The last row of the list, after scrolling to the end has loaded the next page. */
    static View lastAfterPaging(RecyclerView list, int rows) throws Exception {
        row(list, 0);
        // Scrolling to the last loaded row triggers the next page, and the wait ends when the
        // adapter holds exactly the expected total, for example 12 on tab 0.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Wait.until(() -> list.getAdapter().getItemCount() == rows);
        return row(list, rows - 1);
    }

    @Test
    public void deleteThePendingActivityAndExtendAnEndedOne() throws Exception {
        ExerciseActivity activity = open().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_viewPager);
        pager.setCurrentItem(1);
        View pending = row(list(activity, 1), 0);
        pending.findViewById(R.id.activity_item).performClick();
        pending.findViewById(R.id.activity_check).performClick();
        // Deleting asks first: the confirm dialog carries the delete title, and accepting it sends
        // the request.
        Dialog confirm = (Dialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", confirm.getTitleTextView().getText().toString());
        confirm.getButtonAccept().performClick();
        Wait.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        View page = (View) list(activity, 1).getParent().getParent();
        // Once its only row is deleted, the pending tab shows its empty hint instead of a list.
        Wait.until(() -> page.findViewById(R.id.hit_Text).getVisibility() == View.VISIBLE);
        assertEquals("没有待审核的活动", text(page, R.id.hit_Text));

        pager.setCurrentItem(2);
        Wait.until(() -> count(activity, 2) == 10);
        // The ended tab has eleven activities: ten on the first page and the one to extend alone
        // on the second.
        View ended = lastAfterPaging(list(activity, 2), 11);
        assertEquals("香薰加湿器", text(ended, R.id.activity_title));
        ended.findViewById(R.id.activity_item).performClick();
        ended.findViewById(R.id.activity_time).performClick();
        View dialog = dialog(activity);
        // The dialog's third option is picked before submitting, and the later asserts expect a
        // 14-day run.
        dialog.findViewById(R.id.radio_three).performClick();
        dialog.findViewById(R.id.activity_flat).performClick();
        Wait.until(() -> "追加成功".equals(ShadowToast.getTextOfLatestToast()));
        // running again for 14 days, its time can no longer be extended
        Wait.until(() -> count(activity, 2) == 10);
        View extended = lastAfterPaging(list(activity, 2), 11);
        // The extended row has lost its time action, leaving only check and people.
        assertEquals("查看 抢购名单", actions(extended));
        extended.findViewById(R.id.activity_item).performClick();
        extended.findViewById(R.id.activity_check).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertFalse(goods.getBooleanExtra("iscollection", true));
        // The check action opens the goods detail for this activity's goods id, 12, with the
        // collection flag set to false.
        assertEquals("12", goods.getStringExtra("goodsId"));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get();
        // Waiting for the countdown to start with a 1 ensures it has been computed from the
        // server's reply before its format is checked.
        Wait.until(() -> detail.timeText.getText().toString().startsWith("距结束 1"));
        // the server's time has whole seconds: 14 days may show in full
        assertTrue(detail.timeText.getText().toString().matches("距结束 (13天23|14天00):.*"));
    }

    @Test
    public void onlyPendingRowsMayBeDeletedAndOnlyEndedOnesExtended() throws Exception {
        // The controller is kept and not just its activity, so that recreate can be called on it
        // later.
        ActivityController<ExerciseActivity> screen = open();
        ExerciseActivity activity = screen.get();
        RecyclerView all = list(activity, 0);
        View running = row(all, 0);
        assertEquals("已审核", text(running, R.id.activity_status));
        assertEquals("查看 抢购名单", actions(running));
        running.findViewById(R.id.activity_item).performClick();
        running.findViewById(R.id.activity_people).performClick();
        Intent buyers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopPeopleActivity.class.getName(), buyers.getComponent().getClassName());
        assertEquals("1", buyers.getStringExtra("goodsId"));

        // the second page holds the pending and the ended activity
        View ended = lastAfterPaging(all, 12);
        assertEquals("查看 抢购名单 活动时长", actions(ended));
        View pending = row(all, 10);
        assertEquals("待审核", text(pending, R.id.activity_status));
        assertEquals("删除", actions(pending));

        // the extend dialog outlives its screen being made again (a rotation), and still extends
        ended = row(all, 11);
        ended.findViewById(R.id.activity_item).performClick();
        ended.findViewById(R.id.activity_time).performClick();
        dialog(activity);
        // recreate destroys and rebuilds the activity. The dialog is then looked up again through
        // the new activity's fragment manager, and its submit still extends the activity.
        screen.recreate();
        dialog(screen.get()).findViewById(R.id.activity_flat).performClick();
        Wait.until(() -> "追加成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
