/*
 * Opens the complaint and message lists as a chosen account in buyer or seller mode. The tests
 * wait for the pages to fill, then follow rows into detail screens and back. open stores the
 * account on the application before the activity is built, and the lists are then loaded for that
 * account. rows returns null until the pager adapter holds the page's RecyclerView, so every wait
 * checks for null first. Detail screens are built from the intent the list recorded, and a list
 * refresh is triggered by handing that screen's result back to it.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import adapter.RecordPagerAdapter;
import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

/** Complaints (received and sent, detail, reply, withdraw) and messages, as the personal tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsAndMessagesTest extends BackendTest {
    @Test
    public void sentComplaintOpensItsDetailAndWithdrawingRefreshesTheList() throws Exception {
        // Account "1" in buyer mode: page 1 of the pager holds the complaints this account sent.
        ComplainManagerActivity list = open(ComplainManagerActivity.class, "1", false);
        final ViewPager pager = (ViewPager) list.findViewById(R.id.msg_viewPager);
        Wait.until(() -> rows(pager, 1) != null && rows(pager, 1).getChildCount() == 1);
        assertEquals("您提出一条申诉", text(rows(pager, 1), 0, R.id.complaint_item_title));
        assertEquals("您对seller01提出一条申诉", text(rows(pager, 1), 0, R.id.complaint_item_content));
        assertEquals("已回应", text(rows(pager, 1), 0, R.id.complaint_item_status));

        rows(pager, 1).getChildAt(0).findViewById(R.id.complaint_item_linear).performClick();
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built from that intent by hand.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        final ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, intent).setup().get();
        // Waiting for feedbackAdapter to be set ensures the detail reply has been loaded before
        // its fields are read.
        Wait.until(() -> detail.feedbackAdapter != null);
        assertEquals("您提出一条申诉", detail.titleView.getText().toString());
        assertEquals("订单号是正确的，请重新审核。", detail.detailContentView.getText().toString());
        assertEquals(1, detail.getImageAdapter.getItemCount());
        assertEquals("请提供订单截图。", ((javabean.ComplainDetailBean) detail.feedbackAdapter.getItem(0)).getMessage());

        detail.findViewById(R.id.complaint_revoke).performClick();
        Wait.until(detail::isFinishing);
        // Withdrawing finishes the detail screen with result code 1. Handing that code back to the
        // list reloads it, and the row's status then changes.
        assertEquals(1, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(intent, 1, null);
        Wait.until(() -> rows(pager, 1) != null && rows(pager, 1).getChildCount() == 1
                && "已关闭".equals(text(rows(pager, 1), 0, R.id.complaint_item_status)));
    }

    @Test
    public void receivedComplaintIsAnsweredWithTextAndAPicture() throws Exception {
        ComplainManagerActivity list = open(ComplainManagerActivity.class, "2", true);
        final ViewPager pager = (ViewPager) list.findViewById(R.id.msg_viewPager);
        Wait.until(() -> rows(pager, 0) != null && rows(pager, 0).getChildCount() == 1);
        assertEquals("收到一条申诉", text(rows(pager, 0), 0, R.id.complaint_item_title));
        assertEquals("您收到一条由buyer01对你提出的申诉", text(rows(pager, 0), 0, R.id.complaint_item_content));

        rows(pager, 0).getChildAt(0).findViewById(R.id.complaint_item_linear).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        final ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, intent).setup().get();
        Wait.until(() -> detail.feedbackAdapter != null);
        // For the account that received the complaint, opened in seller mode, the withdraw button
        // is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.complaint_revoke).getVisibility());

        ((RecyclerView) detail.findViewById(R.id.complaint_send_images)).getChildAt(0).findViewById(R.id.store_cert).performClick();
        // Tapping the first image slot shows a popup, and choosing a picture starts the picker for
        // result with a limit of 3 images.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.choice_picture).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(3, pick.getIntExtra("showNumber", 0));
        // A real 20x20 PNG is written to the cache directory so the path handed back names an
        // existing image file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Result code 2 with an "imagePath" list is the reply the detail screen reads as the
        // picked pictures.
        shadowOf(detail).receiveResult(pick, 2, new Intent().putStringArrayListExtra("imagePath",
                new ArrayList<>(Collections.singletonList(picture.getPath()))));
        detail.feedbackEdit.setText("截图已收到，正在核对。");
        detail.commitButton.performClick();
        // A successful reply adds one entry to the feedback list, taking it from 1 to 2, and keeps
        // the one proof path.
        Wait.until(() -> detail.feedbackAdapter.getCount() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, detail.proofPaths.size());

        // A second detail screen built from the same intent loads the complaint again and also
        // shows 2 entries, so the reply was stored by the server and not only added locally.
        final ComplaintDetailActivity again = Robolectric.buildActivity(ComplaintDetailActivity.class, intent).setup().get();
        Wait.until(() -> again.feedbackAdapter != null && again.feedbackAdapter.getCount() == 2);
    }

    @Test
    public void messagesByTypeOpenTheMessage() throws Exception {
        MessagesManagerActivity list = open(MessagesManagerActivity.class, "1", false);
        final ViewPager pager = (ViewPager) list.findViewById(R.id.msg_viewPager);
        // Page 0 shows two messages and page 1 shows one, and all three must be present before the
        // rows are read.
        Wait.until(() -> rows(pager, 0) != null && rows(pager, 0).getChildCount() == 2 && rows(pager, 1).getChildCount() == 1);
        assertEquals("单号审核未通过", text(rows(pager, 0), 0, R.id.complaint_item_title));
        assertEquals("欢迎", text(rows(pager, 1), 0, R.id.complaint_item_title));

        rows(pager, 0).getChildAt(1).findViewById(R.id.complaint_item_linear).performClick();
        // The second row of page 0 opens with the cashback title and its text, while the first row
        // opens with the plain message title.
        MsgDetailActivity cashback = Robolectric.buildActivity(MsgDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("返现消息", ((TextView) cashback.findViewById(R.id.msg_detail)).getText().toString());
        assertEquals("订单2016050199887766返现50.00元已到账", ((TextView) cashback.findViewById(R.id.msg_content)).getText().toString());

        rows(pager, 0).getChildAt(0).findViewById(R.id.complaint_item_linear).performClick();
        MsgDetailActivity other = Robolectric.buildActivity(MsgDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("消息", ((TextView) other.findViewById(R.id.msg_detail)).getText().toString());
    }

    @Test
    public void emptyTabShowsItsHintAndAnEmptyReplyIsNotSent() throws Exception {
        ComplainManagerActivity list = open(ComplainManagerActivity.class, "1", false);
        final ViewPager pager = (ViewPager) list.findViewById(R.id.msg_viewPager);
        // The hint is found two levels above page 0's RecyclerView, in that page's layout; this
        // lookup happens before any wait, so the page must already exist right after setup.
        final TextView hint = (TextView) ((View) rows(pager, 0).getParent().getParent()).findViewById(R.id.hit_Text);
        Wait.until(() -> hint.getVisibility() == View.VISIBLE && rows(pager, 1).getChildCount() == 1);
        assertEquals("您还没有收到申诉", hint.getText().toString());

        rows(pager, 1).getChildAt(0).findViewById(R.id.complaint_item_linear).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        final ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, intent).setup().get();
        Wait.until(() -> detail.feedbackAdapter != null);
        // A reply of only spaces counts as empty: the prompt toast shows, canSubmit stays true and
        // the screen stays open.
        detail.feedbackEdit.setText("  ");
        detail.commitButton.performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.canSubmit);
        assertFalse(detail.isFinishing());
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String user, boolean isSeller) {
        MyApplication.getInstance().setUserAccount(user);
        // The "isSeller" extra picks which side of the complaints or messages the screen treats as
        // its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("isSeller", isSeller);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView rows(ViewPager pager, int page) {
        SparseArray<RecyclerView> lists = ((RecordPagerAdapter) pager.getAdapter()).getRecyclerViews();
        // This returns null both when the adapter has no lists yet and when the requested page has
        // not been created, since SparseArray.get returns null for a missing key.
        return lists == null ? null : lists.get(page);
    }

    private static String text(RecyclerView rows, int row, int id) {
        // This throws if the row is not laid out yet, so callers read text only after a wait has
        // seen enough children.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }
}
