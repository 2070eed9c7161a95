/*
 * Drives the cash-out screen and the Taobao binding screen through their own views, and asserts on
 * toasts, on whether buttons are clickable and on fragment visibility. Each test builds a fresh
 * activity. The box-based forms are filled through the shared type helper, while the binding
 * form's plain EditTexts are set directly. Only the Taobao test waits, first for the categories
 * the screen loads and then for the submit toast, because those results arrive later.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.my.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.PushMoneyDialogFragment;
import customview.InputBoxView;
import javabean.BindCategoryBean;
import testutil.BackendTest;
import testutil.Wait;

/** Cash-out (Alipay and bank boxes, the transfer-out dialog) and Taobao account binding. */
@RunWith(RobolectricTestRunner.class)
public class CashOutAndBindingTest extends BackendTest {
    /**
     * The view is cast to InputBoxView and filled through its own setter, so the id must name an
     * InputBoxView or the cast throws ClassCastException.
     */
    private static void type(View root, int id, String text) {
        ((InputBoxView) root.findViewById(id)).setEditText(text);
    }

    @Test
    public void alipayFormThenBankTabThenTransferOut() {
        ObtainCashActivity cash = Robolectric.buildActivity(ObtainCashActivity.class).setup().get();
        type(cash.getWindow().getDecorView(), R.id.alipay_name, "张三");
        type(cash.getWindow().getDecorView(), R.id.alipay_account, "zhangsan@mail.example");
        type(cash.getWindow().getDecorView(), R.id.alipay_phone, "13800000001");
        cash.findViewById(R.id.alipay_confirm).performClick();
        // With all three Alipay boxes filled in, confirming raises no toast at all, so the latest
        // toast stays null and any validation message would fail here.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Selecting the second tab queues a fragment transaction, and idling the main looper runs
        // it before visibility is checked.
        cash.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cash.bankBindFragment.isVisible());
        // The Alipay fragment is hidden rather than removed, which is why it can still be found
        // under its tag.
        assertTrue(cash.getSupportFragmentManager().findFragmentByTag("bindAlipay").isHidden());

        // The dialog is built and shown by the test itself; the looper must idle before getView
        // returns the inflated view.
        PushMoneyDialogFragment push = new PushMoneyDialogFragment("转出");
        push.show(cash.getSupportFragmentManager(), "push");
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = push.getView();
        dialog.findViewById(R.id.push_flat).performClick();
        // The first click with an empty amount only prompts for one, and the click after "50" is
        // entered reports success.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((TextInputLayout) dialog.findViewById(R.id.push_edit)).getEditText().setText("50");
        dialog.findViewById(R.id.push_flat).performClick();
        assertEquals("转出成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayBoxesAreCheckedInOrder() {
        ObtainCashActivity cash = Robolectric.buildActivity(ObtainCashActivity.class).setup().get();
        View root = cash.getWindow().getDecorView();
        View confirm = cash.findViewById(R.id.alipay_confirm);
        // Each click reports the first failing box, in order: name, then account, then phone.
        confirm.performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(root, R.id.alipay_name, "张三");
        confirm.performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(root, R.id.alipay_account, "zhangsan");
        // This number has eleven digits but starts with 12, and the phone-format message is still
        // expected, so the right length alone does not pass.
        type(root, R.id.alipay_phone, "12800000001");
        confirm.performClick();
        assertEquals("手机输入格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankNextNeedsNameAndCardThenAValidPhone() {
        ObtainCashActivity cash = Robolectric.buildActivity(ObtainCashActivity.class).setup().get();
        cash.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View root = cash.bankBindFragment.getView();
        TextView next = (TextView) root.findViewById(R.id.bank_confirm_next);
        // Next stays unclickable until both the bank name and the card number hold text.
        assertFalse(next.isClickable());
        type(root, R.id.bank_name, "建设银行");
        assertFalse(next.isClickable());
        type(root, R.id.bank_account, "6217000000000000");
        assertTrue(next.isClickable());

        next.performClick();
        // After next, the fragment leaves bank mode and the account box is reused for a phone
        // number: ten digits keep next disabled, and eleven starting with 13 enable it.
        assertFalse(cash.bankBindFragment.isBankMode());
        assertFalse(next.isClickable());
        type(root, R.id.bank_account, "1380000000");
        assertFalse(next.isClickable());
        type(root, R.id.bank_account, "13800000001");
        assertTrue(next.isClickable());
    }

    @Test
    public void taobaoBindingLoadsCategoriesAndChecksOrderNumbers() throws Exception {
        final BindTaobaoActivity bind = Robolectric.buildActivity(BindTaobaoActivity.class).setup().get();
        final TextView category = (TextView) bind.findViewById(R.id.bind_choice_type1);
        // The category choices are filled in later, so the test waits until the first choice shows
        // text before overwriting it.
        Wait.until(() -> category.length() > 0);
        // a binding filled in: its categories are chosen
        BindCategoryBean filled = new BindCategoryBean();
        filled.setAccount("tb_buyer");
        filled.setCategory1("家居");
        filled.setCategory2("食品");
        bind.categoryFragment.fillForm(filled);
        assertEquals("家居", category.getText().toString());
        assertEquals("食品", ((TextView) bind.findViewById(R.id.bind_choice_type2)).getText().toString());
        TextView submit = (TextView) bind.findViewById(R.id.bind_taobao_confirm);
        ((EditText) bind.findViewById(R.id.bind_taobao_name)).setText("tb_buyer");
        ((EditText) bind.findViewById(R.id.orderno_edit1)).setText("1234567890");
        ((EditText) bind.findViewById(R.id.orderno_edit2)).setText("1234567891");
        ((EditText) bind.findViewById(R.id.orderno_edit3)).setText("12-34");
        // The dash in the third order number keeps submit disabled even though the other fields
        // are filled.
        assertFalse(submit.isClickable());
        ((EditText) bind.findViewById(R.id.orderno_edit3)).setText("1234567892");
        assertTrue(submit.isClickable());
        ((EditText) bind.findViewById(R.id.orderno_edit1)).setText("");
        // Clearing the first order number disables submit again, so all three numbers are
        // rechecked on each change.
        assertFalse(submit.isClickable());
        ((EditText) bind.findViewById(R.id.orderno_edit1)).setText("1234567890");
        submit.performClick();
        Wait.until(() -> "tijiao".equals(ShadowToast.getTextOfLatestToast()));

        ViewGroup toolbar = (ViewGroup) bind.findViewById(R.id.bind_taobao_toobar);
        // Every ImageButton child of the toolbar is clicked, which reaches its navigation button
        // without needing an id, and that click finishes the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(bind.isFinishing());
    }
}
