// Stand-in for the Umeng share SDK's ShareAction: no platform or account here; share() posts
// nothing anywhere and answers the callback on the main thread: onResult when the share has a
// platform and something to share, onError otherwise.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA platform;
    private String text, title, targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA to = platform;
        final boolean empty = text == null && title == null && targetUrl == null && media == null;
        // With no callback this stub shares nothing, while the real ShareAction still shares and
        // just reports nothing.
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (to == null || empty) {
                    callback.onError(to, new IllegalStateException(to == null ? "no platform" : "nothing to share"));
                } else {
                    callback.onResult(to);
                }
            }
        });
    }
}
