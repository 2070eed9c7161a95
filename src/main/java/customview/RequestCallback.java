/*
 * Declares the four lifecycle callbacks of a request, plus three message string constants.
 */
package customview;

public abstract class RequestCallback {
    public static final String NETWORK_DISCONNECTED = "请检查您的网络是否已连接";
    public static final String SYSTEM_BUSY = "系统繁忙";
    public static final String NETWORK_WEAK = "网络不给力哦?";

    public abstract void onStart();
    public abstract void onError(String msg);
    public abstract void onFinish();
    public abstract void onSuccess(String result);
}
