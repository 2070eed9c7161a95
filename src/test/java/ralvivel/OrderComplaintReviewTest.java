/*
 * Tests complaints, reviews and the image picker for buyer01 (account "1"), with native graphics
 * so real PNG files can be decoded. Before each test, seedAndLogin mounts external storage, writes
 * three PNGs into a "Camera" cache folder and registers a MediaStore provider that lists those
 * paths. Picture picking always chains the same way: a tap opens the picture popup, and pick()
 * clicks its album entry. It then builds ChoiceImageActivity from the intent started for a result,
 * selects pictures in the first folder, sends, and hands the result back to the host with
 * receiveResult. The tests parse call() results as JSON to check what the server stored.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import javabean.BuyerOrderBean;
import testutil.BackendTest;
import testutil.Wait;
import utils.JsonUtils;
import utils.MyApplication;

/** From the order rows: a complaint with proof pictures, a review posted, viewed and deleted; the image picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderComplaintReviewTest extends BackendTest {
    private static String[] paths;

    @Before
    public void seedAndLogin() throws Exception {
        MyApplication.getInstance().setUserAccount("1");
        MyApplication.getInstance().setUserName("buyer01");
        // an SD card with three pictures in the device's media store, folder "Camera"
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder name matches the "Camera" folder the picker is expected to show.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        dir.mkdirs();
        paths = new String[3];
        for (int i = 0; i < paths.length; i++) {
            // Each 60×40 bitmap gets a different fill colour, so the three files differ.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF203040 + i * 0x300000);
            paths[i] = new File(dir, "p" + i + ".png").getPath();
            try (FileOutputStream out = new FileOutputStream(paths[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The provider ignores the uri, selection and sort order and returns one row per path for
        // every query. Each row has a single value, and MatrixCursor needs the row length to equal
        // the column count, so the picker's query must ask for exactly one column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (String path : paths) cursor.addRow(new Object[]{path});
                return cursor;
            }
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    @Test
    public void complaintWithTwoProofPictures() throws Exception {
        // The complaint screen takes the order bean as the "bean" extra, fetched with order() for
        // join id 1.
        OrderComplaintActivity complaint = Robolectric.buildActivity(OrderComplaintActivity.class,
                new Intent().putExtra("bean", order("1"))).setup().get();
        tapProof(complaint, 0);
        // Two picked pictures give three adapter items, one more than the pictures.
        pick(complaint, 2);
        assertEquals(3, complaint.proofAdapter.getItemCount());
        type(complaint, R.id.contarct_edit, "12345678");
        type(complaint, R.id.resource_edit, "卖家未返款");
        complaint.findViewById(R.id.order_complaint_confirm).performClick();
        Wait.until(complaint::isFinishing);
        assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());

        // Appeal 2 holds the typed reason and a comma-separated proof list with two entries, one
        // per picture.
        JSONObject appeal = new JSONArray(call("vblappeal/appealdetail", "id", "2")).getJSONObject(0);
        assertEquals("卖家未返款", appeal.getString("message"));
        assertEquals(2, appeal.getString("proof").split(",").length);
    }

    @Test
    public void complaintChecksItsInputAndTheServersRefusal() throws Exception {
        OrderComplaintActivity complaint = Robolectric.buildActivity(OrderComplaintActivity.class,
                new Intent().putExtra("bean", order("5"))).setup().get();
        // Validation runs in order. With no contact you get 请输入联系方式, and "qq12" fails the QQ
        // check.
        assertEquals("请输入联系方式", toastOf(complaint, R.id.order_complaint_confirm));
        type(complaint, R.id.contarct_edit, "qq12");
        assertEquals("QQ输入不正确", toastOf(complaint, R.id.order_complaint_confirm));
        complaint.findViewById(R.id.contract_type).performClick();
        // Item 0 of the contact-type popup switches to phone, so 12345678 now fails as a phone
        // number, while 13800000001 passes and only the reason is missing.
        Wait.until(() -> shadowOf(complaint.getApplication()).getLatestPopupWindow() != null);
        ((ListView) shadowOf(complaint.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        type(complaint, R.id.contarct_edit, "12345678");
        assertEquals("手机输入不正确", toastOf(complaint, R.id.order_complaint_confirm));
        type(complaint, R.id.contarct_edit, "13800000001");
        assertEquals("请输入申诉理由", toastOf(complaint, R.id.order_complaint_confirm));
        // Input errors leave the confirm button clickable.
        assertTrue(complaint.confirmButton.isClickable());

        // order 5 already has an appeal under way
        type(complaint, R.id.resource_edit, "再次申诉");
        complaint.confirmButton.performClick();
        Wait.until(() -> "申诉失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses, the button is clickable again and the screen stays open.
        assertTrue(complaint.confirmButton.isClickable());
        assertFalse(complaint.isFinishing());
    }

    @Test
    public void reviewPostedThenViewedAndDeleted() throws Exception {
        // Reviews join id 2, goods 3. A commit with text and one picture finishes with result code
        // 1.
        BaskOrderActivity bask = Robolectric.buildActivity(BaskOrderActivity.class, new Intent()
                .putExtra("joinid", "2").putExtra("goodsid", "3").putExtra("title", "goods")).setup().get();
        type(bask, R.id.bask_evaluate_edit, "很好用");
        bask.findViewById(R.id.bask_upload).performClick();
        pick(bask, 1);
        bask.findViewById(R.id.bask_commit).performClick();
        Wait.until(bask::isFinishing);
        assertEquals(1, shadowOf(bask).getResultCode());

        // The image base urls from config "showOrderImgUrl" are put on MyApplication before the
        // review screen loads its picture.
        MyApplication.getInstance().setImageUrls(new JSONObject(call("vblconfig/select", "confignames", "showOrderImgUrl")));
        CheckBaskActivity check = Robolectric.buildActivity(CheckBaskActivity.class, new Intent()
                .putExtra("joinid", "2").putExtra("goodsid", "3")).setup().get();
        // The wait needs both the image path and the progress bar gone, so the review text and
        // picture are loaded.
        Wait.until(() -> check.imagePath != null && check.progressBar.getVisibility() == View.GONE);
        assertEquals("很好用", check.evalTextView.getText().toString());
        // The image click starts PictureShowActivity, which is built from that same intent. Its
        // progress view hides once the picture is shown.
        check.imageView.performClick();
        PictureShowActivity picture = Robolectric.buildActivity(PictureShowActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        Wait.until(() -> picture.findViewById(R.id.picture_dialog_progress).getVisibility() == View.GONE);
        assertNotNull(((ImageView) picture.findViewById(R.id.picture_dialog_image)).getDrawable());

        // Delete asks for confirmation. Accepting finishes with result code 1, and the server then
        // reports result 0 for join id 2.
        check.findViewById(R.id.check_bask_delete).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing());
        ((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
        Wait.until(check::isFinishing);
        assertEquals(1, shadowOf(check).getResultCode());
        assertEquals(0, new JSONObject(call("buyers/selectShareOrder", "joinid", "2")).getInt("result"));
    }

    @Test
    public void reviewNeedsTextAndPictureAndOnlyOnce() throws Exception {
        // Join id 4 already has a review. Before the server is asked, the text is checked first
        // and then the picture.
        BaskOrderActivity bask = Robolectric.buildActivity(BaskOrderActivity.class, new Intent()
                .putExtra("joinid", "4").putExtra("goodsid", "6").putExtra("title", "goods")).setup().get();
        assertEquals("请进行评价", toastOf(bask, R.id.bask_commit));
        type(bask, R.id.bask_evaluate_edit, "再晒一次");
        assertEquals("请选择晒单图", toastOf(bask, R.id.bask_commit));
        bask.findViewById(R.id.bask_upload).performClick();
        pick(bask, 1);
        bask.findViewById(R.id.bask_commit).performClick();
        // The server's refusal is shown as a toast and the screen stays open.
        Wait.until(() -> "该订单已晒过单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bask.isFinishing());
    }

    @Test
    public void pickerKeepsToTheLimitAndFolders() throws Exception {
        OrderComplaintActivity complaint = Robolectric.buildActivity(OrderComplaintActivity.class,
                new Intent().putExtra("bean", order("1"))).setup().get();
        tapProof(complaint, 0);
        // pick returns the limit asked for: 3 for an empty complaint. Three pictures give three
        // items and three paths, so no extra item remains.
        assertEquals(3, pick(complaint, 3));
        assertEquals(3, complaint.proofAdapter.getItemCount());
        assertEquals(3, complaint.proofAdapter.countPaths());
        // A tap on a filled slot removes its picture, leaving 2 paths.
        tapProof(complaint, 0);
        assertEquals(2, complaint.proofAdapter.countPaths());
        // With 2 of 3 held, the picker is asked for 3 − 2 = 1 more.
        tapProof(complaint, 2);
        shadowOf(complaint.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choice_picture).performClick();
        Intent in = shadowOf(complaint).getNextStartedActivityForResult().intent;
        assertEquals(1, in.getIntExtra("showNumber", 0));

        ChoiceImageActivity picker = Robolectric.buildActivity(ChoiceImageActivity.class, in).setup().get();
        RecyclerView grid = openFolder(picker);
        grid.getChildAt(0).findViewById(R.id.choice_image).performClick();
        // A second selection over the limit of 1 is refused with a toast, and the counter stays at
        // 1/1. Unselecting the first brings it back to 0.
        grid.getChildAt(1).findViewById(R.id.choice_image).performClick();
        assertEquals("最多只能选1张哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("发送1/1张", picker.numberText.getText().toString());
        grid.getChildAt(0).findViewById(R.id.choice_image).performClick();
        assertEquals("已选0张", picker.numberText.getText().toString());
        // The first back press hides the image grid and returns to the folders. The second
        // finishes the picker.
        picker.handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.imageFragment.isHidden());
        assertFalse(picker.isFinishing());
        picker.handleBack();
        assertTrue(picker.isFinishing());

        // With the card removed, the picker shows a dialog, and accepting it finishes the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ChoiceImageActivity noCard = Robolectric.buildActivity(ChoiceImageActivity.class, in).setup().get();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof Dialog);
        ((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
        Wait.until(noCard::isFinishing);

        // a picture of the device, as the picker's preview opens it
        PictureShowActivity picture = Robolectric.buildActivity(PictureShowActivity.class,
                new Intent().putExtra("path", paths[0]).putExtra("isCom", false)).setup().get();
        // A local path with isCom false shows the picture at once, with no progress view.
        assertEquals(View.GONE, picture.findViewById(R.id.picture_dialog_progress).getVisibility());
        assertNotNull(((ImageView) picture.findViewById(R.id.picture_dialog_image)).getDrawable());
    }

    /** The row of buyer01's order as the order list gets it from buyers/listOrder.do. */
    private static BuyerOrderBean order(String joinid) throws Exception {
        // Lists account 1's orders with an empty flag, first ten rows only. A join id not among
        // them throws AssertionError.
        JSONArray rows = new JSONObject(call("buyers/listOrder", "buyeruid", "1", "flag", "", "start", "0", "limit", "10")).getJSONArray("rows");
        for (BuyerOrderBean bean : JsonUtils.parseList(rows, BuyerOrderBean.class)) {
            if (bean.getJoinid().equals(joinid)) return bean;
        }
        throw new AssertionError("no order " + joinid);
    }

    private static void tapProof(OrderComplaintActivity complaint, int position) throws Exception {
        RecyclerView proofs = (RecyclerView) complaint.findViewById(R.id.order_complaint_resylerView);
        // The wait holds until every adapter item has a child view, so the child index equals the
        // position while the list is unscrolled.
        Wait.until(() -> proofs.getChildCount() == complaint.proofAdapter.getItemCount());
        proofs.getChildAt(position).findViewById(R.id.store_cert).performClick();
    }

    private static RecyclerView openFolder(ChoiceImageActivity picker) throws Exception {
        // The folder list has two entries. The first, 最近照片, opens a grid holding the three seeded
        // pictures.
        RecyclerView folders = (RecyclerView) picker.folderFragment.getView();
        Wait.until(() -> folders.getChildCount() == 2);
        folders.getChildAt(0).performClick(); // 最近照片
        RecyclerView grid = (RecyclerView) picker.imageFragment.getView();
        Wait.until(() -> grid.getChildCount() == 3);
        return grid;
    }

    /** "从相册选择" in the picture popup the screen shows, then count pictures picked and sent back; gives the limit asked. */
    private static int pick(Activity host, int count) throws Exception {
        // The host must already show the picture popup, opened by tapProof or by the upload
        // button.
        shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choice_picture).performClick();
        Intent in = shadowOf(host).getNextStartedActivityForResult().intent;
        ChoiceImageActivity picker = Robolectric.buildActivity(ChoiceImageActivity.class, in).setup().get();
        RecyclerView grid = openFolder(picker);
        for (int i = 0; i < count; i++) {
            grid.getChildAt(i).findViewById(R.id.choice_image).performClick();
        }
        // The counter text sends the choice: result code 2 and an "imagePath" list with count
        // entries. The same request intent is passed to receiveResult so the host matches the
        // reply.
        picker.numberText.performClick();
        assertEquals(2, shadowOf(picker).getResultCode());
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("imagePath");
        assertEquals(count, paths.size());
        shadowOf(host).receiveResult(in, 2, shadowOf(picker).getResultIntent());
        return in.getIntExtra("showNumber", 0);
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toastOf(Activity activity, int id) throws Exception {
        // The reset clears any earlier toast, so the wait only ends on a toast raised by this
        // click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
