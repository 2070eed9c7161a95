/*
 * Drives the buyer's order screen under Robolectric and checks its tabs, row labels and actions
 * through the rows as the user sees them. open builds the activity and waits until the first tab's
 * list holds the expected count. list, count, row and text reach into the pager's per-tab
 * RecyclerViews, tap opens a row's action bar before pressing an action, and dialogView waits for
 * the number form. Every row is fetched through row, which scrolls and waits for binding, and row
 * positions follow the seed order, so giving up an order shifts each later row up by one.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.ListPagerAdapter;
import android.support.design.widget.TextInputLayout;
import javabean.BuyerOrderBean;
import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

/** The buyer's orders: five tabs, each row's countdown and the actions its flag allows. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest extends BackendTest {
    /** Opened as the personal page opens it; the seed's orders, newest first, have flags 6, 5, 3, 1, 0. */
    static OrderManagerActivity open(int orders) throws Exception {
        // The user is set before the activity is built, and isSeller false asks for the buyer's
        // view of the orders.
        MyApplication.getInstance().setUserAccount("1");
        MyApplication.getInstance().setUserName("buyer01");
        Intent intent = new Intent(MyApplication.getInstance(), OrderManagerActivity.class).putExtra("isSeller", false);
        OrderManagerActivity activity = Robolectric.buildActivity(OrderManagerActivity.class, intent).setup().get();
        // The orders load asynchronously, so this polls the first tab's count; count gives -1
        // until the list and its adapter exist, so a list not yet built never matches an expected
        // count, even 0.
        Wait.until(() -> count(activity, 0) == orders);
        return activity;
    }

    /**
     * ListPagerAdapter keeps one RecyclerView per tab, indexed by tab position; count treats a
     * null entry as a list not yet built.
     */
    static RecyclerView list(OrderManagerActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.order_viewPager);
        return ((ListPagerAdapter) pager.getAdapter()).getRecyclerViews().get(tab);
    }

    static int count(OrderManagerActivity activity, int tab) {
        RecyclerView list = list(activity, tab);
        // -1 keeps a list that does not exist yet apart from an empty list, which reports 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) throws Exception {
        // A RecyclerView only has view holders for positions laid out on screen, so the row is
        // scrolled to first and the lookup is repeated until layout has bound it.
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's action bar and taps one action (the tap ends with a short shrink animation). */
    static void tap(View row, int id) throws Exception {
        // The row itself is clicked only while its action bar is hidden, so calling tap twice on
        // one row does not click the row again once the bar is open.
        if (row.findViewById(R.id.order_operation).getVisibility() != View.VISIBLE) {
            row.findViewById(R.id.order_item).performClick();
        }
        row.findViewById(id).performClick();
    }

    static View dialogView(OrderManagerActivity activity) throws Exception {
        // The fragment tagged "dialog" can be found as soon as it is added but has a view only
        // once it is created, so both are awaited before the form's fields are read.
        Wait.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return f != null && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
    }

    /** On a screen tall enough to bind all five rows before the list is replaced. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void giveUpOneOrderFillInAnotherAndGoShopping() throws Exception {
        OrderManagerActivity activity = open(5);
        // With the seed's flags 6, 5, 3, 1, 0, giving up row 0 removes the flag 6 order, leaving
        // flags 5, 3, 1, 0 at positions 0 to 3.
        tap(row(list(activity, 0), 0), R.id.order_giveup);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing());
        ((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
        // The toast and the count of 4 are awaited together, so the checks below read the list
        // after it has been replaced.
        Wait.until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && count(activity, 0) == 4);
        // the order now in the given-up row's place shows its actions closed
        assertEquals(View.GONE, row(list(activity, 0), 0).findViewById(R.id.order_operation).getVisibility());

        // Position 3 now holds the flag 0 order, which still needs its number: it shows a
        // countdown and the fill-in action.
        View waiting = row(list(activity, 0), 3);
        // a rebound row's countdown shows its new time at its next tick
        Wait.until(() -> text(waiting, R.id.order_time).startsWith("自动放弃倒计时：00:2"));
        assertEquals("填写单号", text(waiting, R.id.order_edit_number));
        // Position 2 now holds the flag 1 order, whose row shows a rebate time of 12 days and
        // more.
        Wait.until(() -> text(row(list(activity, 0), 2), R.id.order_time).startsWith("自动返款时间：12天"));
        tap(waiting, R.id.order_edit_number);
        View form = dialogView(activity);
        assertEquals("填写订单号", text(form, R.id.order_dialog_title));
        ((TextInputLayout) form.findViewById(R.id.order_edit)).getEditText().setText("TB20261213");
        // order_flat submits the number typed into the form's TextInputLayout.
        form.findViewById(R.id.order_flat).performClick();
        Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // the order waits for its rebate now; the tab of orders to fill in is empty
        Wait.until(() -> text(row(list(activity, 0), 3), R.id.order_time).startsWith("自动返款时间："));
        ((ViewPager) activity.findViewById(R.id.order_viewPager)).setCurrentItem(1);
        // The empty hint sits two levels up from the RecyclerView, in the page that holds both, so
        // it is looked up from there.
        View empty = (View) list(activity, 1).getParent().getParent();
        Wait.until(() -> empty.findViewById(R.id.hint_linear).getVisibility() == View.VISIBLE);
        assertEquals("没有待填单号的订单", text(empty, R.id.hit_Text));

        // The go-shopping button finishes the screen and hands result code 4 back to whatever
        // opened it.
        empty.findViewById(R.id.go_shopping).performClick();
        assertEquals(4, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOrderTabBuiltAgainStartsFromTheNewest() throws Exception {
        // ten more orders waiting for their rebate: the first tab pages to 15
        reseed(seed -> {
            JSONArray joins = seed.getJSONArray("joins");
            // Each copy passes through toString into a new JSONObject, so setting joinid changes
            // only that copy; joins[1] is the template, giving ids 7 to 16 and 15 orders in all.
            for (int id = 7; id <= 16; id++) joins.put(new JSONObject(joins.getJSONObject(1).toString()).put("joinid", "" + id));
        });
        // Only 10 of the 15 arrive with the first page, so open waits for 10.
        OrderManagerActivity activity = open(10);
        // The list is grown to all 15 before the tab is left, so a rebuilt tab that counted 15
        // would mean its old pages had been kept.
        ExerciseTest.lastAfterPaging(list(activity, 0), 15);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.order_viewPager);
        // Jumping three tabs away without animation and idling the main looper is meant to let the
        // pager drop tab 0's page, so that coming back builds it again; it must then count 10, the
        // first page only.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        Wait.until(() -> count(activity, 0) == 10);
    }

    @Test
    public void screensOpenedLoggedOutIgnoreTheNetworkComingBack() throws Exception {
        // The NetworkInfo that disconnect returns is handed back to reconnect below.
        NetworkInfo online = disconnect();
        List<Activity> screens = new ArrayList<>();
        // Four screens are built while offline; once the network returns and queued main-looper
        // work has run, none of them may be finishing.
        for (Class<? extends Activity> screen : Arrays.asList(OrderManagerActivity.class, ExerciseActivity.class,
                IntegralExperienceActivity.class, MessagesManagerActivity.class)) {
            screens.add(Robolectric.buildActivity(screen).setup().get());
        }
        reconnect(online);
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity screen : screens) assertFalse(screen.isFinishing());
    }

    /** The row's four actions as shown: null where the action is hidden. */
    static void assertActions(View row, String giveUp, String complaint, String editNumber, String shop) {
        // ids and texts line up by index, one expected text for each action view.
        int[] ids = {R.id.order_giveup, R.id.order_complaint, R.id.order_edit_number, R.id.order_shop};
        String[] texts = {giveUp, complaint, editNumber, shop};
        for (int i = 0; i < ids.length; i++) {
            TextView view = (TextView) row.findViewById(ids[i]);
            // A hidden view counts as null whatever its text, so an expected null checks only that
            // the view is not visible.
            assertEquals(texts[i], view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
        }
    }

    @Test
    public void eachFlagOffersItsOwnActions() throws Exception {
        OrderManagerActivity activity = open(5);
        RecyclerView all = list(activity, 0);
        View wrongNumber = row(all, 0);
        assertTrue(text(wrongNumber, R.id.order_time).startsWith("剩余修改时间："));
        // The order_shop slot carries a different label for each flag: the change-number action
        // here, view review at position 1 and go order at position 4; order_complaint likewise
        // becomes share review at position 3.
        assertActions(wrongNumber, "放弃", "申诉", null, "修改单号");
        tap(wrongNumber, R.id.order_complaint);
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // intent that the next line reads.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent complaint = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        // The complaint screen receives the whole order bean, and the newest order, row 0, has
        // joinid 5.
        assertEquals("5", ((BuyerOrderBean) complaint.getParcelableExtra("bean")).getJoinid());
        tap(wrongNumber, R.id.order_shop);
        View form = dialogView(activity);
        assertEquals("修改订单号", text(form, R.id.order_dialog_title));
        ((TextInputLayout) form.findViewById(R.id.order_edit)).getEditText().setText("20160502right");
        form.findViewById(R.id.order_flat).performClick();
        Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The changed number moves row 0 to waiting for its rebate, just as filling in a number
        // does.
        Wait.until(() -> text(row(all, 0), R.id.order_time).startsWith("自动返款时间："));

        View done = row(all, 1);
        // A finished order shows no time at all, and its only action opens the posted review,
        // passing joinid 4 as a plain string extra.
        assertEquals(View.GONE, done.findViewById(R.id.order_time).getVisibility());
        assertActions(done, null, null, null, "查看晒单");
        tap(done, R.id.order_shop);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckBaskActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("4", review.getStringExtra("joinid"));

        // waiting for the rebate: nothing to do, the action bar does not open
        View rebate = row(all, 2);
        assertTrue(text(rebate, R.id.order_time).startsWith("自动返款时间："));
        rebate.findViewById(R.id.order_item).performClick();
        assertEquals(View.GONE, rebate.findViewById(R.id.order_operation).getVisibility());

        // number under review, a day after the order: change the number or share a review
        View underReview = row(all, 3);
        assertActions(underReview, null, "晒单", "修改单号", null);
        // On this flag, order_complaint opens the review form and passes joinid 2 as a string
        // rather than the bean.
        tap(underReview, R.id.order_complaint);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bask = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaskOrderActivity.class.getName(), bask.getComponent().getClassName());
        assertEquals("2", bask.getStringExtra("joinid"));

        View toFill = row(all, 4);
        assertActions(toFill, "放弃", "申诉", "填写单号", "去下单");
        // Placing the order opens the shopping page with the order bean, here joinid 1.
        tap(toFill, R.id.order_shop);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent shopping = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), shopping.getComponent().getClassName());
        assertEquals("1", ((BuyerOrderBean) shopping.getParcelableExtra("BuyerOrderBean")).getJoinid());
        // The picture's intent is read straight after the click, with no wait, and goodsId 1 comes
        // from the order.
        toFill.findViewById(R.id.order_imge).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goodsId"));

        // the review posted there: the reloaded row offers to view it
        call("buyers/shareOrder", "joinid", "2", "buyeruid", "1", "content", "很好用", "img", "r.png");
        shadowOf(activity).receiveResult(bask, 1, null);
        Wait.until(() -> row(all, 3).findViewById(R.id.order_complaint).getVisibility() == View.GONE);
        assertActions(row(all, 3), null, null, "修改单号", "查看晒单");
    }

    @Test
    public void anOrderWhoseCountdownEndsIsGivenUp() throws Exception {
        // The close time is eight seconds ahead, so the first label read can show anything from
        // 00:00:00 to 00:00:08, which the regex below allows.
        long deadline = System.currentTimeMillis() + 8000;
        // joins[0] is the order shown at row 4, the one still waiting for its number.
        reseed(seed -> seed.getJSONArray("joins").getJSONObject(0).put("closePostTime", deadline));
        OrderManagerActivity activity = open(5);
        View toFill = row(list(activity, 0), 4);
        assertTrue(text(toFill, R.id.order_time).matches("自动放弃倒计时：00:00:0[0-8]"));
        // The countdown ticks on its own until it stops at zero.
        Wait.until(() -> text(toFill, R.id.order_time).equals("自动放弃倒计时：00:00:00"));
        // The label reaching zero is not taken as the deadline having passed: the loop sleeps
        // until the clock is past closePostTime, and only then is the screen opened again.
        while (System.currentTimeMillis() <= deadline) {
            Thread.sleep(100);
        }
        // opened again, the list no longer holds it
        open(4);
    }
}
