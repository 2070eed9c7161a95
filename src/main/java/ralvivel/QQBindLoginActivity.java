/*
 * Lets a user arriving from a third-party social login either bind that identity to an existing
 * account or register a new one with an SMS code. The launching intent supplies the nickname,
 * openid and avatar URL, which are kept in fields and sent with the bind or register requests. One
 * pair of input fields is reused across modes: bindMode records which mode is shown, and the
 * switch methods rewrite hints, input types and labels to match. Requests go through the shared
 * HttpClient, and QqBindResultCallback receives each reply with a flag saying whether it answers a
 * code request.
 */
package ralvivel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import utils.HttpClient;
import utils.ImageLoader;
import utils.ShrinkAnimator;
import utils.SignUtils;
import utils.StatusBarHelper;

public class QQBindLoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * One field pair serves all modes: this one holds the account in login mode, is prefilled with
     * nickname in register mode and takes the code in code mode.
     */
    TextInputLayout accountLayout;
    /**
     * Masked password in login mode, numeric input in register mode, hidden in code mode.
     */
    TextInputLayout passwordLayout;
    private TextView nextButton;
    private TextView nameView;
    private TextView titleView;
    private ImageView avatarView;
    private TextView otherButton;
    TextView hintView;
    private String openId;
    private String qqName;
    private String figureUrl;
    /**
     * qqName keeps the received name for the qqname parameter, while nickname is what register
     * mode prefills and sends as username. mobile and smsCode are sent as they stand, so they must
     * hold values before the register requests run.
     */
    String nickname;
    String mobile;
    String smsCode;
    /**
     * 0 is login, 1 register and 2 code entry; onKeyDown also handles 3.
     */
    int bindMode = 0;
    ProgressBarCircularIndeterminate progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_login);

        Toolbar toolBar = (Toolbar) findViewById(R.id.qq_login_toobar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new QQUnbindClickListener(this));
        StatusBarHelper.apply(this);

        titleView = (TextView) findViewById(R.id.qq_bind_title);
        nameView = (TextView) findViewById(R.id.qq_name);
        nextButton = (TextView) findViewById(R.id.next_button);
        otherButton = (TextView) findViewById(R.id.qq_bind_other);
        avatarView = (ImageView) findViewById(R.id.qq_heard);
        hintView = (TextView) findViewById(R.id.qq_hint1);
        accountLayout = (TextInputLayout) findViewById(R.id.number_input);
        passwordLayout = (TextInputLayout) findViewById(R.id.qq_password_input);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.QQ_login_progress);

        nextButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        Intent intent = getIntent();
        nickname = qqName = intent.getStringExtra("nickname");
        openId = intent.getStringExtra("openid");
        figureUrl = intent.getStringExtra("figureurl_qq_2");

        nameView.setText("亲爱的：" + qqName);
        ImageLoader.load(avatarView, figureUrl, 120, null, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:
                // The confirm logic lives in QQBindConfirmListener, which is handed to
                // ShrinkAnimator together with the clicked view.
                new ShrinkAnimator(v, new QQBindConfirmListener(QQBindLoginActivity.this)).start();
                break;
            case R.id.qq_bind_other:
                // Any mode other than 0 maps to 0, so pressing this from code mode (2) returns to
                // login, not register. The false argument below leaves the account field's input
                // type unchanged.
                bindMode = (bindMode == 0) ? 1 : 0;
                if (bindMode == 0) {
                    showLoginMode(null);
                } else if (bindMode == 1) {
                    switchToRegisterMode(false);
                }
                break;
        }
    }

    /**
     * onKeyDown passes true when leaving mode 3, so the account field is set back to plain text;
     * the toggle in onClick passes false. bindMode is left to the caller.
     */
    final void switchToRegisterMode(boolean flag) {
        accountLayout.setHint(getResources().getString(R.string.qq_register_account));
        accountLayout.getEditText().setText(nickname);
        passwordLayout.setVisibility(View.VISIBLE);
        if (flag) {
            accountLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
        passwordLayout.setHint(getResources().getString(R.string.qq_number));
        passwordLayout.getEditText().setText("");
        passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        titleView.setText(getResources().getString(R.string.qq_login_title2));
        otherButton.setText(getResources().getString(R.string.qq_login_hint4));
        hintView.setText(getResources().getString(R.string.qq_login_hint2));
    }

    /**
     * Re-shows the second field if code mode hid it and makes it a masked password field again; a
     * null account becomes an empty field. bindMode is left to the caller.
     */
    private void showLoginMode(String account) {
        if (account == null) account = "";
        accountLayout.getEditText().setText(account);
        accountLayout.setHint(getResources().getString(R.string.qq_account));
        accountLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        titleView.setText(getResources().getString(R.string.qq_login_title1));
        otherButton.setText(getResources().getString(R.string.qq_login_hint3));
        hintView.setText(getResources().getString(R.string.qq_login_hint1));
        if(passwordLayout.getVisibility() == View.GONE) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
        passwordLayout.setHint(getResources().getString(R.string.qq_password));
        passwordLayout.getEditText().setText("");
        passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Unlike the other two mode methods, this one sets bindMode itself. The account field takes
     * the code and the second field is hidden.
     */
    final void showCodeMode(boolean flag) {
        bindMode = 2;
        accountLayout.getEditText().setText("");
        accountLayout.setHint(getResources().getString(R.string.qq_code_number));
        if (flag) {
            accountLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
        passwordLayout.setVisibility(View.GONE);
        hintView.setText(getResources().getString(R.string.qq_login_hint2));
    }

    /**
     * isGetCode true marks the reply as answering a code request. Only the key names are logged,
     * not the values.
     */
    final void requestRegisterCode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        map.put("username", nickname);
        map.put("mobile", mobile);
        map.put("mac", SignUtils.getMacAddress(this));
        Log.e("TAG","MAP=" + map.keySet());
        sendRequest("usersinfo/getregistercodebysms.do",map,true);
    }

    /**
     * Sends the new password together with the social identity and the mobile number and code
     * gathered earlier.
     */
    void registerQQAccount(String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        map.put("username", nickname);
        map.put("password", password);
        map.put("openid", openId);
        map.put("mobile", mobile);
        map.put("smscode", smsCode);
        map.put("qqname", qqName);
        map.put("qqphoto", figureUrl);
        map.put("mac", SignUtils.getMacAddress(this));
        Log.e("TAG","map=" + map.keySet());
        sendRequest("usersinfo/appqqregisterbysmscode.do",map,false);
    }

    /**
     * Binding needs only the existing credentials plus the social identity; no mobile number, code
     * or mac is sent.
     */
    final void bindQQAccount(String username, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        map.put("username", username);
        map.put("password", password);
        map.put("openid", openId);
        map.put("qqname", qqName);
        map.put("qqphoto", figureUrl);
        Log.e("TAG","map=" + map.keySet());
        sendRequest("usersinfo/appqqbinding.do",map,false);
    }

    private void sendRequest(String url,Map<String, String> map,boolean isGetCode){
        HttpClient http = HttpClient.getInstance();
        Request request = http.buildRequest("https://server.example/app/" + url,map);
        // The callback receives this activity, while enqueue is given the application context.
        http.enqueue(getApplicationContext(),request,new QqBindResultCallback(QQBindLoginActivity.this,isGetCode));
    }

    final void openBindSuccess() {
        Intent intent = new Intent(this, BindSucessActivity.class);
        intent.putExtra("openId", openId);
        startActivity(intent);
        // Result code 4 is set before finish() so that the calling activity receives it.
        setResult(4);
        finish();
    }

    /**
     * With flag true the dialog offers continue (accept) and exit (cancel,
     * QqBindCloseClickListener); with false it shows only accept, under a different label. The
     * title colour and button label are applied after show().
     */
    void showMessageDialog(String message,String title,boolean flag){
        Dialog dialog = new Dialog(this,title,message);
        dialog.setOnAcceptButtonClickListener(new QqBindNoopClickListener(this));
        if(flag){
            dialog.addCancelButton("退出绑定");
            dialog.setOnCancelButtonClickListener(new QqBindCloseClickListener(QQBindLoginActivity.this));
        }
        dialog.show();
        dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));

        if(flag){
            dialog.getButtonAccept().setText("继续绑定");
        }else {
            dialog.getButtonAccept().setText("我知道了");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back is always consumed. Outside mode 3 it asks for confirmation; in mode 3 it returns to
       // register mode with plain text input. Other keys get the default handling.
       if(keyCode == KeyEvent.KEYCODE_BACK){
           if (bindMode != 3) {

               showMessageDialog("如果退出会导致绑定失败，您确定要退出吗？","退出绑定",true);
           } else {
               bindMode = 1;
               switchToRegisterMode(true);
           }
           return true;
       }
       return super.onKeyDown(keyCode, event);
    }

    /**
     * Both phrases must occur in the string, because indexOf gives -1 otherwise and setSpan then
     * throws. Example: a four-character phrase found at index 5 spans 5 to 9. EXCLUSIVE_INCLUSIVE
     * means text inserted at a span's end is also coloured red.
     */
    final SpannableStringBuilder buildRelevanceHint() {
        String string = getResources().getString(R.string.qq_relevance_hint);
        int firstStart = string.indexOf("网页登录");
        int firstEnd = firstStart + "网页登录".length();
        int secondStart = string.indexOf("提现");
        int secondEnd = secondStart + "提现".length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED),firstStart,firstEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED),secondStart,secondEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

}
