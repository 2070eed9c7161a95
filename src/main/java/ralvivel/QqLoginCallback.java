package ralvivel;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The QQ profile after the QQ sign-in: keeps the nickname and photo (for binding an unbound openid)
 * and then logs in with the openid.
 */
class QqLoginCallback implements IUiListener {
    final LoginActivity activity;

    QqLoginCallback(LoginActivity.QqLoginListener listener) {
        this.activity = listener.activity;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject info = (JSONObject) response;
        // optString gives an empty string, not an exception, when the profile lacks a field.
        activity.qqNickname = info.optString("nickname");
        activity.userAvatar = info.optString("figureurl_qq_2");
        activity.requestQqLogin();
    }

    @Override
    public void onError(UiError uiError) {
        // On failure or cancel, the QQ session ends and no app login is requested.
        activity.tencent.logout(activity.getApplicationContext());
    }

    @Override
    public void onCancel() {
        activity.tencent.logout(activity.getApplicationContext());
    }
}
