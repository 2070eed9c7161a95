package ralvivel;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import org.json.JSONObject;

/**
 * Reply of a password or QQ login: a positive "userid" is saved as the session; otherwise the code
 * leads to activation (-4, email not verified), to QQ binding (-1, openid not bound) or to a toast.
 */
class LoginResponseCallback extends RequestCallback {
    final LoginActivity activity;
    final boolean isQqLogin;

    LoginResponseCallback(LoginActivity activity, boolean isQqLogin) {
        this.activity = activity;
        this.isQqLogin = isQqLogin;
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // userid doubles as the status: positive is the account id, zero or negative is an
            // error code.
            int code = object.getInt("userid");
            if (code > 0) {
                activity.saveLoginInfo(object, isQqLogin);
            } else if (!isQqLogin && code == -4) {
                activity.showNotActivated();
            } else if (isQqLogin && code == -1) {
                // qqNickname and userAvatar come from the QQ profile (QqLoginCallback).
                Intent intent = new Intent(activity, QQBindLoginActivity.class);
                intent.putExtra("nickname", activity.qqNickname);
                intent.putExtra("openid", activity.openId);
                intent.putExtra("figureurl_qq_2", activity.userAvatar);
                // The bind screen's result comes back under request code 4.
                activity.startActivityForResult(intent, 4);
            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getErrorMessage(code),
                    Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Bad JSON and a missing or non-numeric userid all end here.
            Toast.makeText(activity.getApplicationContext(),
                activity.getResources().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
