package utils;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The app: one Volley queue, the logged-in user (id, name, avatar URL) and the image base URLs
 * from the config reply (vblconfig/select.do).
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private RequestQueue requestQueue;
    /** The user id; null while logged out. */
    private String userAccount;
    /** The user name. */
    private String userName;
    /** The avatar URL ("img" of the login reply). */
    private String avatarUrl;
    /**
     * These stay empty until setImageUrls sees the config reply. The getters never return null,
     * since optString falls back to a non-null value.
     */
    private String goodsImageUrl = "";
    private String appealImageUrl = "";
    private String photoServerUrl = "";
    private String advertImageUrl = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once when the process starts. getInstance returns null before this runs.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use, on the application context, so the queue outlives any activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /** Keeps the base URLs of the config reply; a missing name keeps the old value. */
    public void setImageUrls(JSONObject config) {
        goodsImageUrl = config.optString("showGoodsImgUrl", goodsImageUrl);
        appealImageUrl = config.optString("showAppealImgUrl", appealImageUrl);
        // The photo server URL is taken from the key showOrderImgUrl.
        photoServerUrl = config.optString("showOrderImgUrl", photoServerUrl);
        advertImageUrl = config.optString("advertisementImagesUrl", advertImageUrl);
    }

    public String getGoodsImageUrl() { return goodsImageUrl; }
    public String getAppealImageUrl() { return appealImageUrl; }
    public String getPhotoServerUrl() { return photoServerUrl; }
    public String getAdvertImageUrl() { return advertImageUrl; }

    public String getUserAccount() { return userAccount; }
    public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }

    /** Forgets the logged-in user. */
    public void clearSession() {
        // Only the user fields are cleared. The queue and the image base URLs stay as they are.
        userAccount = null;
        userName = null;
        avatarUrl = null;
    }
}
