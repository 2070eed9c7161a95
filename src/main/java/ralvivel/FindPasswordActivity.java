/*
 * Runs a password-reset flow in three steps tracked by step: checking the account, entering a code
 * with a new password, and showing success. Every server call builds a form map with a signed
 * SYS_KEY and goes through postRequest. postRequest tags FindPasswordResponseCallback with a flag
 * (1 email code, 2 SMS code, 3 reset submit, 4 account check) so responses can be told apart. The
 * usePhone flag picks SMS or email endpoints, form keys and messages. FieldTextWatcher instances
 * keep the validity flags in step with the four text fields.
 */
package ralvivel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;

import customview.CountDownView;
import customview.NiceSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.HttpClient;
import utils.SignUtils;

/**
 * 找回密码的Activity
 * 
 */
public class FindPasswordActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    /**
     * The account, code, new-password and confirmation inputs; showResetStep and showAccountStep
     * switch which of them are visible.
     */
    TextInputLayout accountInput, confirmPasswordInput;
    private TextInputLayout codeInput, newPasswordInput;
    private TextView nextButton;
    ProgressBarCircularIndeterminate progressBar;
    CountDownView codeCountdown;
    NiceSpinner contactSpinner;
    // 手机号或者邮箱列表
    List<String> contactItems;

    /**
     * Validity flags written by validateField and FieldTextWatcher; confirmValid also requires the
     * trimmed confirmation to equal the trimmed new password.
     */
    boolean  confirmValid, nameValid, codeValid, passwordValid;
    /**
     * True selects SMS and false selects email for the code request, the reset endpoint, the form
     * keys and the dialog texts.
     */
    boolean usePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.find_toobar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new FindPasswordNavigationListener(this));
        utils.StatusBarHelper.apply(this);
        accountInput = (TextInputLayout) findViewById(R.id.find_name_input);
        codeInput = (TextInputLayout) findViewById(R.id.find_code_input);
        newPasswordInput = (TextInputLayout) findViewById(R.id.find_new_input);
        confirmPasswordInput = (TextInputLayout) findViewById(R.id.confirm_new_input);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.find_progress);
        nextButton = (TextView) findViewById(R.id.find_next_button);
        codeCountdown = (CountDownView) findViewById(R.id.find_code_get);
        // Text the countdown view shows once counting ends, meaning "get again".
        codeCountdown.setEndHint("重新获取");
        contactSpinner = (NiceSpinner) findViewById(R.id.find_contact_spinner);
        nextButton.setOnClickListener(this);
        codeCountdown.setOnClickListener(this);
        // Each watcher carries the field number that validateField switches on: 1 account, 2 code,
        // 3 new password, 4 confirmation.
        accountInput.getEditText().addTextChangedListener(
                new FieldTextWatcher(1, accountInput));
        codeInput.getEditText().addTextChangedListener(
                new FieldTextWatcher(2, codeInput));
        newPasswordInput.getEditText().addTextChangedListener(
                new FieldTextWatcher(3, newPasswordInput));
        confirmPasswordInput.getEditText().addTextChangedListener(
                new FieldTextWatcher(4, confirmPasswordInput));

    }

    // 邮箱的正则表达式
    boolean isEmailInvalid(int index) {
        // Returns true when the contact entry at index does not fully match the email pattern;
        // contactItems must be non-null and index within its range.
        return !matchesPattern(contactItems.get(index),
                "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    }

    int step = 1;// 记录当前步骤(账号验证、重置密码和重置成功)

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_code_get:// 获取验证码或者重新获取
                // A new code is requested only when no countdown is running and contactItems has
                // been set, so taps during a running countdown do nothing.
                if (!codeCountdown.isCounting() && contactItems != null) {
                    requestCode();
                }
                break;
            case R.id.find_next_button:// 进入下一步或者提交密码
                // The step listener is handed to the shrink animator together with this activity.
                new utils.ShrinkAnimator(v, new FindPasswordStepListener(this)).start();
                break;
        }

    }


    /**
     * 根据绑定方式获取验证码
     */
    private void requestCode() {
        if (usePhone) {
            requestSmsCode();
        } else {
            requestEmailCode();
        }
    }

    /**
     * Email code request, flag 1: sends the trimmed login name and the email text currently shown
     * by the spinner.
     */
    private void requestEmailCode() {
        // 获取邮箱验证码
        Map<String, String> emailFormBody = new HashMap<String, String>();
        emailFormBody.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        emailFormBody.put("loginname", accountInput.getEditText()
                .getText().toString().trim());
        emailFormBody.put("email", contactSpinner.getText().toString());
        // Logs only the form keys, not their values.
        Log.e("TAG", "MAP="+emailFormBody.keySet().toString());
        postRequest("usersinfo/getupdatepasswordcodebyemail.do", emailFormBody,
                1);
    }

    /**
     * SMS code request, flag 2: sends the spinner's phone number and the MAC address from
     * SignUtils, but no login name.
     */
    private void requestSmsCode() {
        // 获取短信验证码
        Map<String, String> smsFormBody = new HashMap<String, String>();
        smsFormBody.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        smsFormBody.put("mobile", contactSpinner.getText().toString());
        smsFormBody.put("mac", SignUtils.getMacAddress(this));
        Log.e("TAG", "MAP="+smsFormBody.keySet().toString());
        postRequest("usersinfo/getupdateloginpasswordsmscode.do", smsFormBody,
                2);
    }

    /**
     * Reset submission, flag 3: with usePhone true it sends mobile and smscode to
     * updateloginpasswordbysmscode.do, otherwise email and emailcode to the email endpoint. The
     * password is sent trimmed, matching how the watchers validate it.
     */
    final void submitNewPassword() {
        Map<String, String> formBody = new HashMap<String, String>();
        formBody.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        formBody.put("username", accountInput.getEditText().getText()
                .toString().trim());
        formBody.put("password", newPasswordInput.getEditText().getText()
                .toString().trim());
        formBody.put(usePhone ? "mobile" : "email", contactSpinner.getText()
                .toString());
        formBody.put(usePhone ? "smscode" : "emailcode", codeInput.getEditText()
                .getText().toString().trim());
        formBody.put("mac", SignUtils.getMacAddress(this));
        Log.e("TAG", "MAP="+formBody.keySet().toString());
        postRequest(usePhone ? "usersinfo/updateloginpasswordbysmscode.do"
                        : "usersinfo/updateloginpasswordbyemailcode.do", formBody,
                3);
    }

    /**
     * 检查账号安全信息
     */
    final void checkAccountSecurity() {
        // 检查账号是否满足条件
        Map<String, String> accountFormBody = new HashMap<String, String>();
        // Account check, flag 4: only the signed key and the trimmed login name are sent.
        accountFormBody.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        accountFormBody.put("loginname", accountInput.getEditText().getText()
                .toString().trim());
        Log.e("TAG", "MAP="+accountFormBody.keySet().toString());
        postRequest("usersinfo/usersecurity.do", accountFormBody,
                4);
    }

    /**
     * 发送请求
     *
     * @param url
     *            接口路径
     * @param formBody
     *            请求正文
     * @param flag
     *            多个请求，不同处理
     */
    private void postRequest(String url, Map<String, String> formBody, final int flag) {
        // The relative url is appended to the fixed base address, and the request is handed to the
        // shared HttpClient with the application context and a callback holding this activity and
        // the flag.
        HttpClient httpClient = HttpClient.getInstance();
        Request request = httpClient.buildRequest("https://server.example/app/" + url, formBody);
        httpClient.enqueue(getApplicationContext(), request, new FindPasswordResponseCallback(this, flag));
    }


    final void startCountdown() {
        // Shows the sent dialog, sets the count to 180, and starts the countdown only when it is
        // idle, so this method does not restart one that is already running.
        showCodeSentDialog();
        codeCountdown.setCount(180);
        if (!codeCountdown.isCounting())
            codeCountdown.start();
    }




    /**
     * 请求验证码失败的处理(请求验证码)
     * @param errorCode 错误码
     */
    final void showCodeSendFailure(int errorCode) {
        String text;
        // -201 gets its own message (two sends within 30 minutes); any other code gets the generic
        // send failure.
        if (errorCode == -201) {
            text = "30分钟内已发送两次";
        } else {
            text = "发送验证码失败";
        }
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 失败的统一处理(请求验证码)
     */
    final void showCodeRequestError(int errorCode) {
        String text;
        // -1 means requests came too fast and -103 a failed username check; anything else falls
        // back to the generic message.
        if (errorCode == -1) {
            text = "获取验证码频率太快";
        } else if (errorCode == -103) {
            text = "用户名验证失败,请重试";
        } else {
            text = "发送验证码失败";
        }
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 失败的统一处理(提交新密码)
     */
    final void showResetError(int errorCode) {
        String text;
        // The texts for -3 and -4 depend on usePhone: with SMS, -4 reads as a failed change, with
        // email as a wrong code. -106 reports a wrong code in both modes, and unknown codes report
        // a failed password change.
        switch (errorCode) {
            case -2:
                text = "未能找到用户信息";
                break;
            case -3:
                text = usePhone ? "手机号码与绑定不一致" : "邮箱与绑定的不一致";
                break;
            case -4:
                text = usePhone ? "修改失败" : "验证码错误";
                break;
            case -106:
                text = "验证码错误";
                break;
            default:
                text = "密码修改失败";
                break;
        }
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    // 验证码发送成功后的提示
    private void showCodeSentDialog() {

        String text;
        if (usePhone) {
            text = "验证码已发送至您的手机,请注意查收!";
        } else {
            text = "已成功发送验证码到您的邮箱,是否马上登陆您的邮箱？(如果在收件箱找不到,可能被放到了垃圾箱里)";
        }
        // Accept goes to FindPasswordMailClickListener in both modes; only the email variant adds
        // a cancel button, handled by FindPasswordNoOpClickListener.
        Dialog dialog = new Dialog(this, "提示", text);
        dialog.setOnAcceptButtonClickListener(new FindPasswordMailClickListener(this));
        if (!usePhone) {
            dialog.addCancelButton(this.getResources().getString(R.string.cancle));
            dialog.setOnCancelButtonClickListener(new FindPasswordNoOpClickListener(this));
        }
        dialog.show();
        // Title colour and accept text are set after show(); the accept button reads "got it" for
        // SMS and the confirm string for email.
        dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
        dialog.getButtonAccept().setText(
                usePhone ? "我知道了" : this.getResources().getString(R.string.confirm));
    }

    /**
     * 显示重置密码界面
     */
    final void showResetStep() {
        // Step 2 swaps the account field for the code, password, confirmation, countdown and
        // contact widgets.
        step = 2;
        accountInput.setVisibility(View.GONE);
        codeInput.setVisibility(View.VISIBLE);
        newPasswordInput.setVisibility(View.VISIBLE);
        confirmPasswordInput.setVisibility(View.VISIBLE);
        codeCountdown.setVisibility(View.VISIBLE);
        contactSpinner.setVisibility(View.VISIBLE);
        nextButton.setText(this.getResources().getString(R.string.find_confirm));
    }

    /**
     * 从密码验证界面返回账户验证界面
     */
    final void showAccountStep() {
        // Returning to step 1 clears the code and both password fields. This fires their watchers
        // with empty text, so the code and password flags become false and show "cannot be empty"
        // errors.
        step = 1;
        accountInput.setVisibility(View.VISIBLE);
        hideResetFields();
        codeInput.getEditText().setText("");
        newPasswordInput.getEditText().setText("");
        confirmPasswordInput.getEditText().setText("");
        nextButton.setText(this.getResources().getString(R.string.qq_login_next));
    }

    /**
     * 隐藏重置密码所需要的信息
     */
    private void hideResetFields() {
        // Used by both step 1 and step 3; it only hides the reset widgets and leaves their text
        // untouched.
        codeInput.setVisibility(View.GONE);
        newPasswordInput.setVisibility(View.GONE);
        confirmPasswordInput.setVisibility(View.GONE);
        codeCountdown.setVisibility(View.GONE);
        contactSpinner.setVisibility(View.GONE);
    }

    /**
     * 密码修改成功后的处理
     */
    final void showResetSuccess() {
        // Step 3 reveals the success text; when reached from step 2 the account input is already
        // hidden by showResetStep.
        step = 3;
        hideResetFields();
        TextView success = (TextView) findViewById(R.id.find_success);
        success.setVisibility(View.VISIBLE);
        nextButton.setText(this.getResources().getString(R.string.find_go_login));
    }

    /**
     * 监听屏幕后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In step 2 the back key returns to the account step, and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && step == 2) {
            showAccountStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records one field's validity and returns its error text, empty when valid. Field 4 never
     * returns a message; its flag stays true only if valid and the trimmed texts match, e.g.
     * "abc123" against "abc124" leaves confirmValid false.
     */
    private String validateField(int field, boolean isValid) {
        String error = "";
        switch (field) {
            case 1:
                nameValid = isValid;
                if (!isValid) {
                    error = "用户名不能为空";
                }
                break;
            case 3:
                passwordValid = isValid;
                if (!isValid) {
                    error = "密码不能为空";
                }
                break;
            case 2:
                codeValid = isValid;
                if (!isValid) {
                    error = "验证码不能为空";
                }
                break;
            case 4:
                confirmValid = isValid;
                String password = newPasswordInput.getEditText().getText().toString().trim();
                String confirm = confirmPasswordInput.getEditText().getText().toString().trim();
                if (!password.equals(confirm)) {
                    confirmValid = false;
                }
                break;
        }
        return error;
    }

    /**
     * Revalidates its field after every edit from the trimmed text, so input made only of spaces
     * counts as empty.
     */
    class FieldTextWatcher implements TextWatcher {
        int field;
        TextInputLayout textInput;

        public FieldTextWatcher(int field, TextInputLayout textInput) {
            this.textInput = textInput;
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = textInput.getEditText().getText().toString().trim();
            if (text.equals("")) {
                textInput.setErrorEnabled(true);
                textInput.setError(validateField(field, false));
            } else if (field == 3 && (text.length() < 6 || !matchesPattern(text, "^[a-zA-Z][a-zA-Z0-9_]*$") || text.length() > 16)) {
                passwordValid = false;
                newPasswordInput.setErrorEnabled(true);
                newPasswordInput.setError(getResources().getString(R.string.password_hint));
            } else {
                // confirmValid is recomputed only when the confirmation text itself changes, not
                // when the new password is edited.
                validateField(field, true);
                textInput.setErrorEnabled(false);
            }
        }
    }

    /**
     * The regular expression is compiled on every call and must match the
     * whole input.
     */
    private boolean matchesPattern(String input, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.matches();
    }



}
