/*
 * Logs a user in with a username and password or through QQ authorisation via the Tencent SDK,
 * posting to the applogin or appqqlogin endpoint through HttpClient. A LoginResponseCallback
 * handles each reply and is told which kind of login it was. saveLoginInfo, showNotActivated,
 * getErrorMessage and the QQ fields are package-private, so that callback and the listener helpers
 * in the package can use them. A successful save stores the login in the "user" preferences and in
 * MyApplication, sets result code 2 and closes the screen.
 */
package ralvivel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.Dialog;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DesUtils;
import utils.HttpClient;
import utils.JsonUtils;
import utils.MyApplication;
import utils.ShrinkAnimator;
import utils.SignUtils;

public class LoginActivity extends Activity implements View.OnClickListener {
  private static final String TAG = "TAG";
  private static final String APP_ID = "YOUR_QQ_APP_ID";
  private static final String SCOPE = "all";
  private static final String USER_ID = "userid";
  private static final String SECURITY = "security";
  private static final String USER_NAME = "userName";
  private static final String LOCAL_SYS_KEY = "YOUR_SYS_KEY";
  private static final String URL = "https://api.example/app/";
  private TextInputLayout userNameInput; //用户名
  private TextInputLayout passwordInput; //密码
  ProgressBarCircularIndeterminate progressBar; //环形进度条
  private TextView loginButton; //登录
  private ButtonFlat noAccountButton; //去注册
  private ButtonFlat forgetPasswordButton; //找回密码
  private ImageButton qqLoginButton;
  /**
   * Filled by validateInput and read by requestLogin and saveLoginInfo, so validation must run
   * before either of them.
   */
  private String userName, password; //用户名和密码
  private QqLoginListener qqListener;
  /**
   * The QQ open id is set in QqLoginListener.onComplete and sent by requestQqLogin.
   */
  String openId;
  Tencent tencent;
  String qqNickname;
  String userAvatar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    initViews(); //初始化视图
  }

  private void initViews() {
    userNameInput = (TextInputLayout) findViewById(R.id.userName_input);
    passwordInput = (TextInputLayout) findViewById(R.id.password_input);
    loginButton = (TextView) findViewById(R.id.login_button);
    noAccountButton = (ButtonFlat) findViewById(R.id.login_no_account);
    forgetPasswordButton = (ButtonFlat) findViewById(R.id.forget_password);
    forgetPasswordButton.getTextView().setTextColor(
      getResources().getColor(R.color.textColorTwo)); //修改文字颜色
    noAccountButton.getTextView().setTextColor(
      getResources().getColor(R.color.textColorTwo)); //修改文字颜色
    progressBar = (ProgressBarCircularIndeterminate)
      findViewById(R.id.login_progress); //进度条
    qqLoginButton = (ImageButton) findViewById(R.id.login_qq); //QQ登录
    loginButton.setOnClickListener(this); //登录
    noAccountButton.setOnClickListener(this); //去注册
    qqLoginButton.setOnClickListener(this); //QQ登录
    forgetPasswordButton.setOnClickListener(this); //找回密码
    SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
    String userName = preferences.getString(USER_NAME, null);
    // Prefills the name that saveLoginInfo stored after the last password login.
    if (userName != null) userNameInput.getEditText().setText(userName);
  }

  @Override
  protected void onResume() { //统计
    super.onResume();
    com.umeng.analytics.MobclickAgent.onResume(this);
  }

  /**
   * Checks in order: empty name, empty password, a space in the name, a space in the password.
   * Only the first failure shows a toast. Because of trim(), only inner spaces count, so " ab c "
   * becomes "ab c" and is rejected. When the name is empty, the password field is not read.
   */
  final Boolean validateInput() { //验证输入
    Boolean isSuccess = true;
    userName = userNameInput.getEditText().getText().toString().trim();
    if (userName.equals("")) { //账号为空
      Toast.makeText(this, R.string.login_user_null, Toast.LENGTH_SHORT).show();
      isSuccess = false;
    } else { //账号不为空
      password = passwordInput.getEditText().getText().toString().trim();
      if (password.equals("")) { //密码为空
        Toast.makeText(this, R.string.login_password_null, Toast.LENGTH_SHORT).show();
        isSuccess = false;
      } else {
        if (userName.contains(" ")) { //用户名含空格
          Toast.makeText(this, "用户名不能包含空格", Toast.LENGTH_SHORT).show();
          isSuccess = false;
        } else if (password.contains(" ")) { //密码含空格
          Toast.makeText(this, "密码不能包含空格", Toast.LENGTH_SHORT).show();
          isSuccess = false;
        }
      }
    }
    return isSuccess;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.login_button:
        // The login click plays a ShrinkAnimator on the button, which is given a
        // LoginClickListener.
        ShrinkAnimator animator = new ShrinkAnimator(v, new LoginClickListener(this));
        animator.start();
        break;
      case R.id.login_no_account: //没有账号
        startActivityForResult(new Intent(this, RegisterActivity.class),
          1);
        break;
      case R.id.forget_password: //忘记密码
        startActivity(new Intent(this, FindPasswordActivity.class));
        break;
      case R.id.login_qq:
        com.umeng.analytics.MobclickAgent.onEvent(this, "login_qq_click");
        // The SDK instance is created once. Login starts only when no session is valid, so a tap
        // while a session is still valid does nothing.
        if (tencent == null)
          tencent = Tencent.createInstance(APP_ID, getApplicationContext());
        if (!tencent.isSessionValid()) {
          if (qqListener == null) qqListener = new QqLoginListener();
          tencent.login(this, SCOPE, qqListener);
        }
        break;
    }
  }

  final void requestLogin() {
    Map<String, String> params = new HashMap<>();
    params.put("SYS_KEY", SignUtils.sign(LOCAL_SYS_KEY));
    params.put("username", userName);
    params.put("password", password);
    // The device MAC address is sent with both kinds of login.
    params.put("mac", SignUtils.getMacAddress(getApplicationContext()));
    requestApi("usersinfo/applogin.do", params, false);
  }

  final void requestQqLogin() {
    Map<String, String> parameters = new HashMap<>();
    parameters.put("SYS_KEY", SignUtils.sign(LOCAL_SYS_KEY));
    parameters.put("openid", openId);
    parameters.put("mac", SignUtils.getMacAddress(getApplicationContext()));
    Log.e(TAG, "response=" + parameters.toString());
    requestApi("usersinfo/appqqlogin.do", parameters, true);
  }

  private void requestApi(String method, Map<String, String> params,
                          boolean isQqLogin) {
    HttpClient client = HttpClient.getInstance();
    Request request = client.buildRequest(URL + method, params);
    // The callback receives the application context plus a flag telling a QQ reply from a password
    // reply.
    client.enqueue(getApplicationContext(), request, new LoginResponseCallback(this, isQqLogin));
  }

  final void showNotActivated() {
    Toast.makeText(getApplicationContext(), "邮箱未验证,请激活",
      Toast.LENGTH_SHORT).show();
    Intent intent = new Intent(getApplicationContext(), ActivateActivity.class);
    intent.putExtra(USER_NAME, userName);
    startActivity(intent);
  }

  /**
   * Reads "username", "userid" and "img" from the reply; a missing key throws, and the error
   * passes to the caller. A password login stores the name, the password encrypted with
   * "autoLogin", and DesUtils.encrypt of an empty string under "qq". A QQ login writes only the
   * encrypted open id under "qq" and leaves any stored name and password alone.
   */
  void saveLoginInfo(JSONObject jsonObject, boolean isQq) throws Exception {
      /*----用户信息成功----*/
    String userName = jsonObject.getString("username"); //用户名
    SharedPreferences.Editor editor = //保存登录信息
      getSharedPreferences("user", MODE_PRIVATE).edit();
    if (!isQq) { //非QQ登录
      editor.putString("qq", DesUtils.encrypt("", "qq"));
      editor.putString(USER_NAME, userName);
      editor.putString(SECURITY,
        DesUtils.encrypt(password, "autoLogin"));
    } else {
      editor.putString("qq", DesUtils.encrypt(openId, "qq"));
    }
    editor.commit();
    MyApplication application = (MyApplication) getApplication();
    application.setUserAccount(jsonObject.getString(USER_ID));
    application.setUserName(userName);
    application.setAvatarUrl(jsonObject.getString("img"));
    // Result code 2 is the login-success signal that GoodsDetailActivity.onActivityResult checks
    // for.
    setResult(2); //设置返回登录成功
    Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
    if (isQq)
      com.umeng.analytics.MobclickAgent.onEvent(this, "qq_login_success");
    else
      com.umeng.analytics.MobclickAgent.onEvent(this, "login");
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    com.umeng.analytics.MobclickAgent.onPause(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Code 2 or 4 closes this screen. Code 3 comes back from registration with the new "name",
    // which fills the name field and shows a success dialog. Any other code goes to the Tencent
    // SDK, but only once a QQ login has started.
    if (resultCode == 2) { //登录成功
      finish();
    } else if (resultCode == 3) { //注册返回的信息
      userNameInput.getEditText().setText(data.getStringExtra("name"));
      showDialog("您可以使用用户名或手机号进行登录啦!", "注册成功");
    } else if (resultCode == 4) {
      finish();
    } else if (qqListener != null) {
      Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }
  }

  /**
   * Turns a server error code into a message; any code not listed, such as -1, gets the generic
   * failure text.
   */
  final String getErrorMessage(int code) {
    String message;
    switch (code) {
      case -2:
        message = "密码或用户名输入有误";
        break;
      case -105: //密码错误
        message = "密码输入错误已达三次,请修改您的密码";
        break;
      case -3: //帐号锁定
        message = "您的帐号已被锁定，锁定原因：帐号出现异常。如果需要解封或者申诉，请联系客服QQ123456789";
        break;
      case -104: //超时
        message = "访问超时";
        break;
      default:
        message = "登录失败";
    }
    return message;
  }

  private void showDialog(String message, String title) {
    Dialog dialog = new Dialog(this, title, message);
    // The accept button gets a LoginNoOpClickListener.
    dialog.setOnAcceptButtonClickListener(
      new LoginNoOpClickListener(this));
    dialog.show();
    // The title colour and button text are set after show().
    dialog.getTitleTextView().setTextColor(Color.parseColor("#ff0000"));
    dialog.getButtonAccept().setText("我知道了");
  }

  /**
   * Receives the result of the Tencent SDK login started in onClick.
   */
  class QqLoginListener implements IUiListener {
    final LoginActivity activity = LoginActivity.this;
    /**
     * The private constructor can still be used by the enclosing activity, which is where the
     * listener is created.
     */
    private QqLoginListener() {
    }

    @Override
    public void onComplete(Object response) {
      try {
        // The response is read as a JSON object with openid, access_token and expires_in. If
        // parsing fails, the stack trace is printed and the user-info request below still runs.
        openId = JsonUtils.getString((JSONObject) response, "openid");
        String token = ((JSONObject) response).getString("access_token");
        String expires = ((JSONObject) response).getString("expires_in");
        // The token and open id go onto the SDK instance before getQQToken, whose token the
        // UserInfo request uses. QqLoginCallback receives the profile.
        tencent.setAccessToken(token, expires);
        tencent.setOpenId(openId);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      //登录成功了
      QQToken qqToken = tencent.getQQToken();
      UserInfo userInfo = new UserInfo(getApplicationContext(), qqToken);
      userInfo.getUserInfo(new QqLoginCallback(this));
    }

    @Override
    public void onError(UiError uiError) {
      // On an error or a cancel the SDK session is logged out, so the isSessionValid check lets
      // the next tap start a new login.
      tencent.logout(getApplicationContext());
    }

    @Override
    public void onCancel() {
      tencent.logout(getApplicationContext());
    }
  }
}
