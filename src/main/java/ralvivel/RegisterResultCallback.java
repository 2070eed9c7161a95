/*
 * Handles the integer reply to a registration request on RegisterActivity. With sendCode set, the
 * reply is treated as a verification-code send, and its error codes differ by mode: a taken user
 * name is -104 for mobile and -103 for e-mail. Otherwise a positive code completes registration
 * and any other value goes to handleRegisterError. Non-numeric or null replies end in a data-error
 * toast.
 */
package ralvivel;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

class RegisterResultCallback extends customview.RequestCallback {

	final RegisterActivity activity;
	final boolean          sendCode;

	RegisterResultCallback(RegisterActivity activity, boolean sendCode) {
		this.activity = activity;
		this.sendCode = sendCode;
	}

	@Override
	public void onStart() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String error) {
		Toast.makeText(activity.getApplicationContext(), error,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String result) {
		Log.e("TAG", "result=" + result);
		try {
			// The trimmed reply is parsed as an integer. For example, "-201" in mobile mode
			// selects the too-many-sends toast, while text such as "ok" throws into the catch.
			int res = Integer.parseInt(result.trim());
			if (sendCode) {
				// 处理验证码请求
				if (activity.useMobile) {
					if (res > 0) {
						// 成功，进入倒计时状态
						activity.startCountDown();
					} else {
						if (res == -104) {
							activity.showUserError("该用户名已存在,请换个用户名");
						} else if (res == -201) {
							Toast.makeText(activity.getApplicationContext(),
									"30分钟内已发送两次", Toast.LENGTH_SHORT).show();
						} else if (res == -106) {
							Toast.makeText(activity.getApplicationContext(), "该号码已绑定",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity.getApplicationContext(), "发送失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (res > 0) {
						activity.startCountDown();
					} else {
						if (res == -103) {
							activity.showUserError("该用户名已存在,请换个用户名");
						} else if (res == -4) {
							activity.showEmailError("该邮箱已使用过,不能用于注册多个账号");
						} else {
							Toast.makeText(activity.getApplicationContext(), "发送失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				// 处理注册请求
				if (res > 0) {
					// 注册成功，返回用户名并关闭页面
					activity.step = 2;
					// Sets step to 2, then returns the registered userName under "name" with
					// result code 3 before closing the screen.
					Intent i = new Intent();
					i.putExtra("name", activity.userName);
					activity.setResult(3, i);
					activity.finish();
				} else {
					// 注册失败
					activity.handleRegisterError(res);
				}
			}
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), activity
					.getResources().getString(R.string.data_wrong),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		if (activity.progressBar.getVisibility() == View.VISIBLE)
			activity.progressBar.setVisibility(View.GONE);
	}
}
