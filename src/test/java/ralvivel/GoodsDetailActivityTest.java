/*
 * Drives GoodsDetailActivity under Robolectric for goods opened by id, each test first setting or
 * clearing the session on MyApplication. open() builds the screen and waits until its detail is
 * loaded and no refresh runs. The tests then click views and check the intents, toasts, clipboard
 * and dialogs that follow. buyResult clicks the buy button and returns the material Dialog it
 * brings up, and hasText finds a given text anywhere in that dialog's view tree. Cases cover
 * collecting, sharing, the coupon, a buy leading to ShoppingActivity or to the Taobao app, the
 * login redirect, and sold-out or ended goods.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.widgets.Dialog;

import javabean.BuyerOrderBean;
import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods detail against the backend stand-in: collect, share, buy → the order starts. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends BackendTest {
    /**
     * Sets the account id and user name on the MyApplication singleton, which is all these tests
     * do to act as a logged-in user.
     */
    static void login(String id, String name) {
        MyApplication.getInstance().setUserAccount(id);
        MyApplication.getInstance().setUserName(name);
    }

    /**
     * The goods id travels as the "goodsId" extra. The wait needs both a loaded goodsDetail and
     * isRefreshing false, so later reads of the text views see loaded data and not a reload under
     * way.
     */
    private GoodsDetailActivity open(String goodsId) throws Exception {
        Intent intent = new Intent().putExtra("goodsId", goodsId);
        final GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        Wait.until(() -> activity.goodsDetail != null && !activity.isRefreshing);
        return activity;
    }

    /** The buy-result dialog once it shows; its text is read back through hasText. */
    private static Dialog buyResult(GoodsDetailActivity activity) throws Exception {
        activity.findViewById(R.id.detail_buy).performClick();
        // Both checks must hold before the cast below: the latest dialog must be the material
        // Dialog type and already showing.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing());
        return (Dialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A depth-first search that returns true when the view is a TextView whose text equals text
     * exactly. Otherwise it recurses into each child of a ViewGroup. A non-text leaf or an empty
     * group gives false.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void collectShareAndBuyStartTheOrder() throws Exception {
        login("2", "seller01");
        final GoodsDetailActivity activity = open("7");
        // Goods 7 loads with 5 of its 50 places left.
        assertEquals("收纳箱三件套", activity.titleText.getText().toString());
        assertEquals("剩余5/50", activity.surplusText.getText().toString());
        // the seed ends it 7 days after the reset; the server's time has whole seconds
        assertTrue(activity.timeText.getText().toString().matches("距结束 (6天23|7天00):.*"));

        // The first click collects and the label becomes 删除收藏. The second removes it again, and
        // its wait also needs isRefreshing false so the share step starts after that reload.
        activity.collectionText.performClick();
        Wait.until(() -> activity.collectionText.getText().toString().equals("删除收藏"));
        activity.collectionText.performClick();
        Wait.until(() -> activity.collectionText.getText().toString().equals("收藏") && !activity.isRefreshing);

        // The share sheet is the fragment tagged "dialog". Its view must exist before share_weixin
        // can be looked up in it.
        activity.findViewById(R.id.detail_share).performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
        activity.getSupportFragmentManager().findFragmentByTag("dialog").getView()
                .findViewById(R.id.share_weixin).performClick();
        Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The coupon click starts its activity at once, so no wait is needed. The started intent
        // carries a BuyerOrderBean with goods 7's coupon url.
        activity.couponText.performClick();
        BuyerOrderBean coupon = shadowOf(activity).getNextStartedActivity().getParcelableExtra("BuyerOrderBean");
        assertEquals("http://shop.example/coupon/7", coupon.getOrderUrl());

        Dialog dialog = buyResult(activity);
        assertEquals("抢购成功", dialog.getTitleTextView().getText().toString());
        // The wait ends once an intent is queued. peekNextStartedActivity leaves it in place for
        // getNextStartedActivity to take.
        dialog.getButtonAccept().performClick(); // 去下单
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent shopping = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), shopping.getComponent().getClassName());
        BuyerOrderBean order = shopping.getParcelableExtra("BuyerOrderBean");
        // The new order has a join id but an empty trade number, and it points at the goods 7 item
        // url.
        assertFalse(order.getJoinid().isEmpty());
        assertEquals("", order.getTradeNo());
        assertEquals("http://shop.example/item/7", order.getOrderUrl());
        // the dialog closed: the detail is loaded again with one place fewer
        Wait.until(() -> activity.surplusText.getText().toString().equals("剩余4/50"));
    }

    @Test
    public void aTaobaoCodeGoodsCopiesTheCodeAndAsksForTheShopApp() throws Exception {
        // Goods 6 is handled by a copied code: accepting the dialog starts an intent in the
        // com.taobao.taobao package and leaves the code as the first clip item.
        login("2", "seller01");
        final GoodsDetailActivity activity = open("6");
        buyResult(activity).getButtonAccept().performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.taobao.taobao", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("￥TK0006￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void buyingOrSharingWhileLoggedOutOpensTheLogin() throws Exception {
        // With no session, the buy click leads to LoginActivity and no dialog is ever shown. The
        // share click then starts LoginActivity straight away, with no wait.
        MyApplication.getInstance().clearSession();
        final GoodsDetailActivity activity = open("2");
        activity.findViewById(R.id.detail_buy).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.detail_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void soldOutOrEndedGoodsAreNotBought() throws Exception {
        login("2", "seller01");
        // Goods 5 is sold out. The dialog is titled 账户异常 and its body holds 商品已抢完.
        final GoodsDetailActivity soldOut = open("5");
        Dialog dialog = buyResult(soldOut);
        assertEquals("账户异常", dialog.getTitleTextView().getText().toString());
        assertTrue(hasText(dialog.getWindow().getDecorView(), "商品已抢完"));
        dialog.getButtonAccept().performClick();
        // The main looper is idled before the check, so any intent posted by the accept click
        // would already be queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(soldOut).getNextStartedActivity());

        // Goods 12 has ended: its countdown reads zero and the buy view is not clickable.
        GoodsDetailActivity ended = open("12");
        assertEquals("距结束 00:00:00", ended.timeText.getText().toString());
        assertFalse(ended.buyText.isClickable());
    }
}
