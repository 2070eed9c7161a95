/*
 * Interprets the server's integer reply to a bind-screen request and updates QQBindLoginActivity.
 * The sendCode flag selects the verification-code branch. Otherwise, bindMode 0 means binding an
 * existing account and any other value means register-then-bind. Positive codes are success and
 * each known negative code gets its own dialog or toast, and the same number can mean different
 * things in different branches. onStart and onFinish show and hide the activity's shared progress
 * bar.
 */
package ralvivel;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

class QqBindResultCallback extends customview.RequestCallback {

	final QQBindLoginActivity activity;
	/**
	 * Checked before bindMode, so a reply to a code send is never read as a bind reply.
	 */
	final boolean              sendCode;

	QqBindResultCallback(QQBindLoginActivity activity, boolean sendCode) {
		this.activity = activity;
		this.sendCode = sendCode;// 标记是否为发送验证码请求
	}

	@Override
	public void onStart() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String error) {
		Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(String result) {
		Log.e("TAG", "result=" + result);
		try {
			// A null or non-numeric reply throws into the catch below; surrounding whitespace is
			// trimmed, so " 5\n" parses as 5 and counts as success.
			int res = Integer.parseInt(result.trim());
			if (sendCode) {
				// 处理验证码请求
				if (res > 0) {
					activity.showMessageDialog("验证码已发送至您的手机,请注意查收!", "提示", false);
					activity.showCodeMode(false);
				} else {
					if (res == -106) {
						activity.showMessageDialog("该手机号已用于绑定过优选汇账号,"
								+ "请换个手机号或去绑定优选汇账号", "发送验证码失败", false);
					} else if (res == -201) {
						Toast.makeText(activity.getApplicationContext(),
								"30分钟内已发送三次", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(activity.getApplicationContext(),
								"发送失败", Toast.LENGTH_LONG).show();
					}
				}
			} else if (activity.bindMode == 0) {
				// 处理绑定请求
				if (res > 0) {
					// 绑定成功
					com.umeng.analytics.MobclickAgent.onEvent(activity,
							"qq_bind_success");
					activity.openBindSuccess();
				} else {
					if (res == -2) {
						Toast.makeText(activity.getApplicationContext(),
								"名为" + activity.nickname + "的用户不存在", Toast.LENGTH_LONG)
								.show();
					} else if (res == -3) {
						Toast.makeText(activity.getApplicationContext(), "登录密码错误",
								Toast.LENGTH_LONG).show();
					} else if (res == -4) {
						// 账号被锁定
						activity.showMessageDialog("您的帐号已被锁定，锁定原因：帐号出现异常。"
								+ "如果需要解封或者申诉，请联系客服QQ123456789",
								"账号被锁定", false);
					} else {
						Toast.makeText(activity.getApplicationContext(), "绑定失败",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// 处理注册并绑定请求
				if (res > 0) {
					com.umeng.analytics.MobclickAgent.onEvent(activity,
							"qq_register_success");
					// 绑定成功，跳到成功提示页
					activity.openBindSuccess();
				} else {
					if (res == -1) {
						// 用户名已存在
						activity.bindMode = 1;
						activity.switchToRegisterMode(true);
						Toast.makeText(activity.getApplicationContext(),
								"该用户名已存在,请重新输入优选汇账户名",
								Toast.LENGTH_LONG).show();
					} else if (res == -3 || res == -107) {
						activity.showCodeMode(true);
						Toast.makeText(activity.getApplicationContext(), "验证码不正确",
								Toast.LENGTH_LONG).show();
					} else if (res == -5) {
						// 用户注册成功,但绑定QQ失败
						activity.showMessageDialog("名为" + activity.nickname + "的用户注册成功,"
								+ "但绑定QQ失败,请到‘绑定优选汇账号’页面进行绑定", "绑定失败", false);
						// Runs after the dialog is shown and passes the registered nickname to
						// registerQQAccount.
						activity.registerQQAccount(activity.nickname);
					} else if (res == -7) {
						// 手机号已绑定了其他账号
						activity.showMessageDialog("该手机号已用于绑定过优选汇账号,"
								+ "请换个手机号或去绑定优选汇账号", "绑定失败", false);
					} else if (res == -8) {
						Toast.makeText(activity.getApplicationContext(),
								"手机号格式错误", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(activity.getApplicationContext(), "绑定失败",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Exception e) {
			// Catches any exception from parsing or from the branches above and reports it as a
			// data error.
			Toast.makeText(activity.getApplicationContext(),
					activity.getResources().getString(R.string.data_wrong),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		if (activity.progressBar.getVisibility() == View.VISIBLE)
			activity.progressBar.setVisibility(View.GONE);
	}
}
