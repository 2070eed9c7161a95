/*
 * Runs a sign-up form that accepts either an email address or a mobile number in the same field,
 * has a verification code sent to it, and then submits the registration. Text watchers re-check
 * each field on every edit and store the trimmed value and a validity flag in the activity.
 * validateInput reads those flags before a code is requested. The third field's format sets
 * useMobile, which picks the endpoint and parameter names for both the code request and the final
 * submit. Server replies go to RegisterResultCallback, and step selects the analytics event sent
 * in onPause.
 */
package ralvivel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;

import customview.CountDownView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.HttpClient;
import utils.ShrinkAnimator;
import utils.SignUtils;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private TextInputLayout userLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout emailLayout;
    private EditText codeEdit;
    private CountDownView codeButton;
    private TextView registerButton;
    /**
     * 0 until a code is sent and 1 after startCountDown; onPause also recognises 2.
     */
    int step;

    /**
     * Kept current by RegisterTextWatcher and cleared by showUserError or showEmailError;
     * validateInput checks them in this order.
     */
    private boolean userValid;
    private boolean passwordValid;
    private boolean emailValid;

    String userName;
    private String password;
    /**
     * Holds either the email address or the mobile number, whichever the third field contains;
     * useMobile says which.
     */
    private String email;
    private String code;
    String popularizeUid;
    ProgressBarCircularIndeterminate progressBar;
    /**
     * Set true by each press of the code button. Once it is true, validateInput no longer rejects
     * an empty code.
     */
    boolean codeRequested;
    boolean useMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        userLayout = (TextInputLayout) findViewById(R.id.register_user_edit);
        passwordLayout = (TextInputLayout) findViewById(R.id.register_pass_edit);
        emailLayout = (TextInputLayout) findViewById(R.id.register_email_edit);
        codeEdit = (EditText) findViewById(R.id.register_code_edit);
        codeButton = (CountDownView) findViewById(R.id.register_code_get);
        codeButton.setEndHint("重新获取");
        registerButton = (TextView) findViewById(R.id.register_button);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.register_progress);

        codeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        userLayout.getEditText().addTextChangedListener(new RegisterTextWatcher(1));
        passwordLayout.getEditText().addTextChangedListener(new RegisterTextWatcher(2));
        emailLayout.getEditText().addTextChangedListener(new RegisterTextWatcher(3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // A new RegisterDataLoader thread is started on every resume, not only the first.
        new Thread(new RegisterDataLoader(this)).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The event depends on how far the user got, and carries the entered name and email or
        // mobile number; step 0 sends no event.
        if (step == 1) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "register_not_activated", buildStatsParams());
        } else if (step == 2) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "register", buildStatsParams());
        }
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    private Map<String, String> buildStatsParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", userName);
        map.put("email", email);
        return map;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_code_get:
                // Set before validating, so validateInput skips the empty-code check for this
                // request. A press while the countdown runs does nothing further.
                codeRequested = true;
                if (!codeButton.isCounting() && validateInput()) {
                    if(useMobile) {
                        requestSmsCode();
                    }else {
                       requestEmailCode();
                    }
                }
                break;
            case R.id.register_button:
                new ShrinkAnimator(v, new RegisterCheckCallback(RegisterActivity.this)).start();
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order and toasts only the first problem found, refreshing code from its
     * field as a side effect. Example: with user and password valid but emailValid false, the
     * email prompt is shown and false is returned.
     */
    final boolean validateInput() {
        boolean valid = false;
        code = codeEdit.getText().toString().trim();
        if (!userValid) {
            Toast.makeText(this, R.string.user_missmatch, Toast.LENGTH_SHORT).show();
        } else if (!passwordValid) {
            Toast.makeText(this, R.string.password_missmatch, Toast.LENGTH_SHORT).show();
        } else if (!emailValid) {
            Toast.makeText(this, R.string.input_email, Toast.LENGTH_SHORT).show();
        } else if (code.equals("") && !codeRequested) {
            Toast.makeText(this, R.string.input_code, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

   private void markEmailValid() {
        emailValid = true;
        emailLayout.setErrorEnabled(false);
    }

    private int measureLength(String string) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]+");
        Matcher matcher = pattern.matcher(string);
        int count = 0;
        while (matcher.find()) {
            String word = matcher.group(0);
            count += word.length();
        }
        return count == 0 ? string.length() :
                count * 3 + (string.length() - count);
    }


    private boolean matchesPattern(String string, String pattern) {
        return Pattern.compile(pattern)
                .matcher(string)
                .matches();
    }

    /**
     * The email field doubles as the mobile number, so useMobile chooses both the parameter names
     * and the endpoint. popularizeUid is cut at its first underscore, so 42_x sends 42. It must
     * contain an underscore, since indexOf returns -1 otherwise and substring(0, -1) throws.
     */
    final void submitRegister(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        map.put("username", userName);
        map.put("password", password);
        map.put(useMobile ? "mobile" : "email", email);
        map.put(useMobile ? "smscode" : "emailcode", code);
        if(popularizeUid != null) {
            map.put("popularize_uid", popularizeUid.substring(0, popularizeUid.indexOf("_")));
        }
        map.put("mac", SignUtils.getMacAddress(this));
        Log.e("TAG","MAP=" + map.keySet());
        sendRequest(useMobile ? "usersinfo/smsregister.do" : "usersinfo/emailregister.do",map,false);
    }


    /**
     * Sends the user name as loginname and, unlike the SMS request, no mac.
     */
    private void requestEmailCode(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        map.put("loginname", userName);
        map.put("email", email);
        Log.e("TAG","MAP=" + map.keySet());
        sendRequest("usersinfo/getregistercodebyemail.do",map,true);
    }

    private void requestSmsCode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        map.put("username", userName);
        // Here email holds the mobile number, because useMobile was true when this request was
        // chosen.
        map.put("mobile", email);
        map.put("mac", SignUtils.getMacAddress(this));
        Log.e("TAG","MAP=" + map.keySet());
        sendRequest("usersinfo/getregistercodebysms.do",map,true);
    }

    private void sendRequest(String url, Map<String, String> map, boolean isGetCode){
        HttpClient http = HttpClient.getInstance();
        Request request = http.buildRequest("https://server.example/app/" + url,map);
        Log.e("TAG","request=https://server.example/app/" + url);
        // isGetCode tells RegisterResultCallback whether the reply answers a code request or the
        // final submit.
        http.enqueue(getApplicationContext(),request,new RegisterResultCallback(RegisterActivity.this,isGetCode));
    }

    /**
     * Sets step 1 so that onPause reports an unfinished registration, shows the sent notice and
     * sets the countdown to 180. start() is skipped if the countdown is already running.
     */
    final void startCountDown() {
        step = 1;
        showCodeSentDialog();
        codeButton.setCount(180);
        if (!codeButton.isCounting()) {
            codeButton.start();
        }
    }

    /**
     * Codes -1, -5 and -6 become errors on the user or email field and leave errMessage null, so
     * no toast appears. -3 and -104 share one message, and any unlisted code gets the generic
     * failure text.
     */
    void handleRegisterError(int errCode){
        String errMessage = null;
        switch (errCode) {
            case -1:
                showUserError("用户名已存在");
                break;
            case -2:
                errMessage = "验证码已过时";
                break;
            case -3:
            case -104:
                errMessage = "验证码不正确";
                break;
            case -5:
                showEmailError("该邮箱已注册过,不能用于注册多个账号");
                break;
            case -6:
                showEmailError("该手机号已注册过,不能用于注册多个账号");
                break;
            case -106:
                errMessage = "服务器繁忙";
                break;
            default:
                errMessage = "注册失败";
                break;
        }
        if (errMessage != null) {
            Toast.makeText(getApplicationContext(), errMessage, Toast.LENGTH_SHORT).show();
        }
    }

    final void showEmailError(String error){
        // Clearing emailValid keeps validateInput failing until the watcher sees a new valid
        // entry.
        emailValid = false;
        emailLayout.setErrorEnabled(true);
        emailLayout.setError(error);
    }

    final void showUserError(String error){
        userValid = false;
        userLayout.setErrorEnabled(true);
        userLayout.setError(error);
    }

    private void showCodeSentDialog(){
         // The mobile variant has only an acknowledge button, and the email variant adds a cancel
         // button. Both use RegisterOpenMailClickListener for accept.
         String message = useMobile ? "验证码已发送至您的手机,请注意查收!" : "已成功发送验证码到您的邮箱,是否马上登陆您的邮箱？(如果在收件箱找不到,可能被放到了垃圾箱里)";
         Dialog dialog = new Dialog(this,"提示",message);
         dialog.setOnAcceptButtonClickListener(new RegisterOpenMailClickListener(RegisterActivity.this));
         if(!useMobile) {
             dialog.addCancelButton(getResources().getString(R.string.cancle));
             dialog.setOnCancelButtonClickListener(new RegisterNoopClickListener(RegisterActivity.this));
         }
         dialog.show();
         dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
         dialog.getButtonAccept().setText(useMobile ? "我知道了" : getResources().getString(R.string.confirm));
    }

    /**
     * One watcher class serves three fields: fieldType 1 is the user name, 2 the password, and
     * anything else the email or mobile field. Each edit re-reads and trims the whole field
     * instead of using the change arguments.
     */
    class RegisterTextWatcher implements TextWatcher {
        int fieldType;
        public RegisterTextWatcher(int type){
            fieldType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (fieldType == 1) { // 用户名检测
                userName = userLayout.getEditText().getText().toString().trim();
                int length = measureLength(userName);
                // The name must measure 6 to 30 by measureLength, must not be all digits and must
                // contain no space. Because of trim, only inner spaces are caught. Example:
                // 12345678 fails as all digits.
                if (length >= 6 && length <= 30 && !userName.matches("[0-9]+")) {
                    if (userName.contains(" ")) {
                        userValid = false;
                        showUserError("用户名不能包含空格");
                    } else {
                        userValid = true;
                        userLayout.setErrorEnabled(false);
                    }
                } else {
                    userValid = false;
                    showUserError(getResources().getString(R.string.user_hint));
                }
            } else if (fieldType == 2) { // 密码检测
                password = passwordLayout.getEditText().getText().toString().trim();
                // Password rules: 6 to 16 characters, starting with a letter, followed by letters,
                // digits or underscores.
                if (password.length() >= 6 && matchesPattern(password,"^[a-zA-Z][a-zA-Z0-9_]*$") && password.length() <= 16) {
                    if (password.contains(" ")) {
                        passwordValid = false;
                        passwordLayout.setErrorEnabled(true);
                        passwordLayout.setError("密码不能包含空格");
                    } else {
                        passwordValid = true;
                        passwordLayout.setErrorEnabled(false);
                    }
                } else {
                    passwordValid = false;
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError(getResources().getString(R.string.password_hint));
                }
            } else { // 验证邮箱或手机号
                email = emailLayout.getEditText().getText().toString().trim();
                // An email match sets useMobile false; otherwise an 11-digit number starting with
                // 1 sets it true. Anything else clears emailValid and keeps the previous
                // useMobile.
                if (matchesPattern(email,"^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                    useMobile = false;
                    markEmailValid();
                } else if(matchesPattern(email,"^1[3|4|5|7|8][0-9]\\d{8}$")){
                    useMobile = true;
                    markEmailValid();
                }else {
                    emailValid = false;
                    showEmailError(getResources().getString(R.string.input_email));
                }
            }
        }
    }

}
