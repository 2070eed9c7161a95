/*
 * Handles the automatic login that follows a QQ account bind. A positive userid is a success: the
 * openId is saved encrypted to the private "user" preferences, the application object receives the
 * account id, name and avatar, and an analytics event is sent. Every other outcome writes a
 * failure reason into the hint text and hides the go-shopping view. onFinish hides the progress
 * bar, which the back and close listeners wait for before finishing the screen.
 */
package ralvivel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import org.json.JSONObject;

import utils.DesUtils;
import utils.MyApplication;

class BindSuccessLoginCallback extends RequestCallback {
    final BindSucessActivity activity;
    BindSuccessLoginCallback(BindSucessActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onError(String info) {
        // The hint view is looked up on first use and cached on the activity; this happens here
        // and in both failure branches below.
        if (activity.bindTitleView == null) {
            activity.bindTitleView = (TextView) activity.findViewById(R.id.bind_success_hint);
        }
        activity.bindTitleView.setText("由于" + info + ",自动登录失败!" + "请返回登录界面重新登录");
        activity.goShoppingView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int userId = object.getInt("userid");
            // A userid of 0 or less is a refusal whose reason is read from the content field.
            if (userId > 0) {
                String username = object.getString("username");
                SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The openId is stored encrypted under key "qq". commit writes it synchronously
                // before the application fields are set.
                editor.putString("qq", DesUtils.encrypt(activity.openId, "qq"));
                editor.commit();

                MyApplication application = (MyApplication) activity.getApplication();
                application.setUserAccount(""+userId);
                application.setUserName(username);
                application.setAvatarUrl(object.getString("img"));

                com.umeng.analytics.MobclickAgent.onEvent(activity, "qq_login_success");
            } else {
                if (activity.bindTitleView == null) {
                    activity.bindTitleView = (TextView) activity.findViewById(R.id.bind_success_hint);
                }
                activity.bindTitleView.setText("由于" + object.getString("content") + ",自动登录失败!");
                activity.goShoppingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (activity.bindTitleView == null) {
                activity.bindTitleView = (TextView) activity.findViewById(R.id.bind_success_hint);
            }
            activity.bindTitleView.setText("自动登录失败!请返回登录界面重新登录");
            activity.goShoppingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
        if (activity.progressBar.getVisibility() == View.VISIBLE) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
