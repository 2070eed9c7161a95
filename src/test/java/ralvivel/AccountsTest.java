/*
 * Walks the account screens end to end against BackendServer, whose last issued codes the tests
 * read back: password login, QQ login and binding, QQ registration by SMS, registration with email
 * activation, and password reset. Activities are created with Robolectric and driven by typing
 * into fields and clicking buttons. Replies arrive asynchronously, so each step waits on
 * Wait.until for a finishing activity, a changed field or a new toast before asserting. Results
 * meant for a caller are read from the shadow and fed to the earlier activity with receiveResult;
 * session state is read from MyApplication and the "user" SharedPreferences.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.example.my.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testutil.BackendTest;
import testutil.Wait;
import utils.DesUtils;
import utils.MyApplication;

/** The account screens against the backend stand-in: login, QQ binding, registration, activation, password reset. */
@RunWith(RobolectricTestRunner.class)
// The stand-in's in-process HTTPS server (find password is on https) fails its TLS setup under Conscrypt.
public class AccountsTest extends BackendTest {
    /**
     * Creates, starts and resumes the activity through setup, with the given intent or none.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Accepts the id of a TextInputLayout, typing into its inner EditText, or of a bare EditText.
     */
    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        ((EditText) (v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : v)).setText(text);
    }

    /**
     * Only for ids of TextInputLayouts; any other view fails the cast.
     */
    static String text(Activity a, int id) {
        return ((TextInputLayout) a.findViewById(id)).getEditText().getText().toString();
    }

    /** Clicks the view and returns the next toast. */
    static String toastOf(Activity a, int id) throws Exception {
        // Counting toasts before the click keeps a toast from an earlier step from being taken as
        // the answer, and the wait covers toasts that appear only after a server reply.
        final int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns without waiting, so the caller waits on isFinishing for the reply.
     */
    static LoginActivity login(String name, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.userName_input, name);
        type(login, R.id.password_input, password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void passwordLoginByPhoneStoresSessionAndAutoLoginSecret() throws Exception {
        LoginActivity login = login("13800000001", "abc123");
        Wait.until(login::isFinishing);
        // Result code 2 is what the login screen finishes with after a password login.
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals("1", MyApplication.getInstance().getUserAccount());
        assertEquals("buyer01", MyApplication.getInstance().getUserName());
        android.content.SharedPreferences prefs = login.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("buyer01", prefs.getString("userName", null));
        // The password is stored encrypted under the key "autoLogin" and decrypts back to what was
        // typed.
        assertEquals("abc123", DesUtils.decrypt(prefs.getString("security", null), "autoLogin"));
    }

    @Test
    public void loginRejectsEmptyOrSpacedInputAndShowsTheReasonForWrongPasswords() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // Empty is rejected first, then a name containing a space.
        assertEquals("用户名不能为空", toastOf(login, R.id.login_button));
        type(login, R.id.userName_input, "buyer 01");
        type(login, R.id.password_input, "abc123");
        assertEquals("用户名不能包含空格", toastOf(login, R.id.login_button));
        type(login, R.id.userName_input, "buyer01");
        type(login, R.id.password_input, "wrong1");
        assertEquals("密码或用户名输入有误", toastOf(login, R.id.login_button));
        assertEquals("密码或用户名输入有误", toastOf(login, R.id.login_button));
        // The same wrong password twice gives the plain error; the third failure changes the
        // message.
        assertEquals("密码输入错误已达三次,请修改您的密码", toastOf(login, R.id.login_button));
        assertFalse(login.isFinishing());
        // No session is set after the failures.
        assertEquals(null, MyApplication.getInstance().getUserAccount());
    }

    @Test
    public void qqLoginBindsAnUnboundOpenidThenLogsInWithIt() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.login_qq).performClick();
        // The bind screen is started asynchronously, so its intent is waited for before being
        // taken.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(QQBindLoginActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertTrue(bindIntent.getStringExtra("nickname").startsWith("QQ"));

        QQBindLoginActivity bind = open(QQBindLoginActivity.class, bindIntent);
        type(bind, R.id.number_input, "buyer01");
        type(bind, R.id.qq_password_input, "abc123");
        bind.findViewById(R.id.next_button).performClick();
        Wait.until(bind::isFinishing);
        // Binding to an existing account finishes with result 4, which, fed back, closes the login
        // screen too.
        assertEquals(4, shadowOf(bind).getResultCode());
        shadowOf(login).receiveResult(bindIntent, 4, null);
        assertTrue(login.isFinishing());

        Intent success = shadowOf(bind).getNextStartedActivity();
        // The extra is named openid going in and openId coming out; both hold the same value.
        assertEquals(bindIntent.getStringExtra("openid"), success.getStringExtra("openId"));
        open(BindSucessActivity.class, success);
        Wait.until(() -> "1".equals(MyApplication.getInstance().getUserAccount()));

        // With the session cleared, a QQ tap on a new login screen logs in as account 1, and the
        // stored "qq" preference decrypts to the bound openid.
        MyApplication.getInstance().clearSession();
        LoginActivity again = open(LoginActivity.class, null);
        again.findViewById(R.id.login_qq).performClick();
        Wait.until(again::isFinishing);
        assertEquals("1", MyApplication.getInstance().getUserAccount());
        assertEquals(success.getStringExtra("openId"), DesUtils.decrypt(
                again.getSharedPreferences("user", Context.MODE_PRIVATE).getString("qq", null), "qq"));
    }

    @Test
    public void qqRegisterBySmsNeedsNameAndPhoneAndTheRightCode() throws Exception {
        Intent intent = new Intent().putExtra("nickname", "QQfriend").putExtra("openid", "OPENID42")
                .putExtra("figureurl_qq_2", "http://qzapp.example.com/none");
        QQBindLoginActivity bind = open(QQBindLoginActivity.class, intent);
        assertEquals("账号和密码不能为空", toastOf(bind, R.id.next_button));
        bind.findViewById(R.id.qq_bind_other).performClick();
        // Switching to register mode fills the name field with the QQ nickname and changes what
        // the empty-field check asks for.
        assertEquals("QQfriend", text(bind, R.id.number_input));
        assertEquals("用户名和手机号不能为空", toastOf(bind, R.id.next_button));
        // In this mode the second field holds the phone number, not a password.
        type(bind, R.id.qq_password_input, "13900000005");
        bind.findViewById(R.id.next_button).performClick();
        // bindMode becomes 2 once the code is sent; from then on the first field takes the code,
        // and a wrong code keeps the screen in mode 2.
        Wait.until(() -> bind.bindMode == 2);
        type(bind, R.id.number_input, "000000");
        assertEquals("验证码不正确", toastOf(bind, R.id.next_button));
        assertEquals(2, bind.bindMode);
        // The code the server last issued for this number is read back and typed in.
        type(bind, R.id.number_input, BackendServer.lastCode("13900000005"));
        bind.findViewById(R.id.next_button).performClick();
        Wait.until(bind::isFinishing);
        assertEquals("OPENID42", shadowOf(bind).getNextStartedActivity().getStringExtra("openId"));
    }

    @Test
    public void emailRegistrationIsActivatedByCodeThenLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.login_no_account).performClick();
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = open(RegisterActivity.class, registerIntent);
        type(register, R.id.register_user_edit, "newbie01");
        type(register, R.id.register_pass_edit, "abc1234");
        type(register, R.id.register_email_edit, "newbie@mail.example");
        register.findViewById(R.id.register_code_get).performClick();
        Wait.until(() -> BackendServer.lastCode("newbie@mail.example") != null);
        type(register, R.id.register_code_edit, BackendServer.lastCode("newbie@mail.example"));
        register.findViewById(R.id.register_button).performClick();
        Wait.until(register::isFinishing);

        // Result code 3 and the register screen's result intent are handed back, which fills the
        // login name.
        shadowOf(login).receiveResult(registerIntent, 3, shadowOf(register).getResultIntent());
        assertEquals("newbie01", text(login, R.id.userName_input));
        type(login, R.id.password_input, "abc1234");
        // An account not yet activated is refused with this toast, and the activation screen is
        // started with the name.
        assertEquals("邮箱未验证,请激活", toastOf(login, R.id.login_button));
        Intent activateIntent = shadowOf(login).getNextStartedActivity();
        assertEquals("newbie01", activateIntent.getStringExtra("userName"));

        ActivateActivity activate = open(ActivateActivity.class, activateIntent);
        type(activate, R.id.active_email_edit, "newbie@mail.example");
        activate.findViewById(R.id.active_code_get).performClick();
        Wait.until(() -> BackendServer.lastCode("newbie@mail.example") != null);
        type(activate, R.id.active_code_edit, BackendServer.lastCode("newbie@mail.example"));
        assertEquals("激活成功,请登录", toastOf(activate, R.id.active_button));
        assertTrue(activate.isFinishing());
        activate.timer.cancel();

        // The login fields still hold newbie01 and abc1234, so the same click now succeeds.
        login.findViewById(R.id.login_button).performClick();
        Wait.until(login::isFinishing);
        assertEquals("newbie01", MyApplication.getInstance().getUserName());
    }

    @Test
    public void registerChecksFieldsAndCodes() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        // Each field check is hit through the code button in turn: an all-digit name, a password
        // starting with a digit, then a contact that is neither a valid email nor a phone number;
        // abcdef1 passes where 1abcdef fails.
        type(register, R.id.register_user_edit, "12345678");
        assertEquals("用户名格式不正确", toastOf(register, R.id.register_code_get));
        type(register, R.id.register_user_edit, "newbie02");
        type(register, R.id.register_pass_edit, "1abcdef");
        assertEquals("密码格式不正确", toastOf(register, R.id.register_code_get));
        type(register, R.id.register_pass_edit, "abcdef1");
        type(register, R.id.register_email_edit, "12345");
        assertEquals("请输入正确的邮箱或手机号", toastOf(register, R.id.register_code_get));
        type(register, R.id.register_email_edit, "13900000006");
        // With valid fields the register button still needs a code; one typed before any was
        // requested is refused as expired, and after a request, prefixing 1 to the real code makes
        // it wrong.
        assertEquals("请输入验证码", toastOf(register, R.id.register_button));
        type(register, R.id.register_code_edit, "123456");
        assertEquals("验证码已过时", toastOf(register, R.id.register_button));
        register.findViewById(R.id.register_code_get).performClick();
        Wait.until(() -> BackendServer.lastCode("13900000006") != null);
        type(register, R.id.register_code_edit, "1" + BackendServer.lastCode("13900000006"));
        assertEquals("验证码不正确", toastOf(register, R.id.register_button));
        // None of these failures finishes the screen.
        assertFalse(register.isFinishing());
    }

    @Test
    public void activationChecksEmailAndCode() throws Exception {
        ActivateActivity activate = open(ActivateActivity.class, new Intent().putExtra("userName", "buyer01"));
        // buyer01@mail is refused as badly formed.
        type(activate, R.id.active_email_edit, "buyer01@mail");
        assertEquals("邮箱格式不正确", toastOf(activate, R.id.active_code_get));
        type(activate, R.id.active_email_edit, "buyer01@mail.example");
        assertEquals("请输入验证码", toastOf(activate, R.id.active_button));
        type(activate, R.id.active_code_edit, "000000");
        // A code that was never issued fails activation and leaves the screen open.
        assertEquals("激活失败", toastOf(activate, R.id.active_button));
        assertFalse(activate.isFinishing());
    }

    @Test
    public void findPasswordBySmsResetsThePassword() throws Exception {
        FindPasswordActivity find = open(FindPasswordActivity.class, null);
        type(find, R.id.find_name_input, "buyer01");
        find.findViewById(R.id.find_next_button).performClick();
        // step counts the reset screens: 1 account, 2 code and new password, 3 done.
        Wait.until(() -> find.step == 2);
        // The contact spinner starts on the account's phone number.
        assertEquals("13800000001", find.contactSpinner.getText().toString());
        find.findViewById(R.id.find_code_get).performClick();
        // The countdown starting is taken as the sign that the code request went through.
        Wait.until(find.codeCountdown::isCounting);
        type(find, R.id.find_code_input, BackendServer.lastCode("13800000001"));
        type(find, R.id.find_new_input, "newpass1");
        type(find, R.id.confirm_new_input, "newpass1");
        find.findViewById(R.id.find_next_button).performClick();
        Wait.until(() -> find.step == 3);
        assertEquals(View.VISIBLE, find.findViewById(R.id.find_success).getVisibility());
        find.findViewById(R.id.find_next_button).performClick();
        Wait.until(find::isFinishing);

        // Logging in with the new password shows the reset reached the server.
        LoginActivity login = login("buyer01", "newpass1");
        Wait.until(login::isFinishing);
        assertEquals("1", MyApplication.getInstance().getUserAccount());
    }

    @Test
    public void findPasswordChecksAccountEmailChoiceMatchingPasswordsAndCode() throws Exception {
        FindPasswordActivity find = open(FindPasswordActivity.class, null);
        assertEquals("用户名不能为空", toastOf(find, R.id.find_next_button));
        type(find, R.id.find_name_input, "nobody99");
        assertEquals("未能找到用户信息", toastOf(find, R.id.find_next_button));
        type(find, R.id.find_name_input, "buyer01");
        find.findViewById(R.id.find_next_button).performClick();
        Wait.until(() -> find.step == 2);

        find.contactSpinner.performClick();
        Wait.until(() -> shadowOf(find.getApplication()).getLatestPopupWindow() != null);
        ListView list = (ListView) shadowOf(find.getApplication()).getLatestPopupWindow().getContentView();
        // With the phone shown, the drop-down lists only the email, so position 0 picks it and
        // usePhone turns false.
        list.performItemClick(null, 0, 0);
        assertEquals("buyer01@mail.example", find.contactSpinner.getText().toString());
        assertFalse(find.usePhone);
        find.findViewById(R.id.find_code_get).performClick();
        Wait.until(() -> BackendServer.lastCode("buyer01@mail.example") != null);

        type(find, R.id.find_code_input, "000000");
        type(find, R.id.find_new_input, "newpass1");
        type(find, R.id.confirm_new_input, "newpass2");
        // The mismatch is reported although the code is also wrong, so it is checked first; once
        // the passwords match, the code is rejected and the screen stays on step 2.
        assertEquals("两次输入的密码不一致", toastOf(find, R.id.find_next_button));
        type(find, R.id.confirm_new_input, "newpass1");
        assertEquals("验证码错误", toastOf(find, R.id.find_next_button));
        assertEquals(2, find.step);
        // back goes to the account step, and the screen stays
        find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, find.step);
        assertFalse(find.isFinishing());
    }
}
