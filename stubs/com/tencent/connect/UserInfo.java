// Stand-in for the QQ sign-in SDK's UserInfo: answers (on the main thread) the signed-in user's
// profile with a nickname and an avatar URL made from the openid, as the real get_user_info does
// with "nickname" and "figureurl_qq_2"; a session without a token answers an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        final boolean valid = token.isSessionValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("ret", 0);
                    info.put("nickname", "QQ" + openId.substring(openId.length() - 6));
                    info.put("figureurl_qq_2", "http://qzapp.example.com/qzapp/" + token.getAppId() + "/" + openId + "/100");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
