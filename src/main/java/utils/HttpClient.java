/*
 * Wraps one lazily created OkHttpClient shared through getInstance. buildRequest makes a form POST
 * from a map and createGetRequest a GET. enqueue checks connectivity, calls onStart on the calling
 * thread and queues the call. Delivery takes OkHttp's background callback and reposts the outcome
 * to the main looper, so onSuccess or onError, then onFinish, run once per call there.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import customview.RequestCallback;

/**
 * The app's one OkHttp client. Requests are form POSTs (or a plain GET); enqueue reports to a
 * RequestCallback on the main thread: onStart, then onSuccess(body) or onError(preset text),
 * then onFinish.
 */
public class HttpClient {
    private static HttpClient instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads calling first at once cannot build two instances.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public Request buildRequest(String url, Map<String, String> params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Each entry becomes one form field, in the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    public Request createGetRequest(String url) {
        return new Request.Builder().url(url).build();
    }

    /**
     * Without a network only onError(NETWORK_DISCONNECTED) and onFinish run. A failed call gives
     * NETWORK_WEAK, a reply other than 2xx gives SYSTEM_BUSY.
     */
    public void enqueue(Context context, Request request, RequestCallback callback) {
        // onStart is skipped in this case, so a callback gets onError and onFinish without a
        // matching onStart.
        if (!NetworkUtils.isConnected(context)) {
            callback.onError(RequestCallback.NETWORK_DISCONNECTED);
            callback.onFinish();
            return;
        }
        // onStart runs on the calling thread, before the request is queued, not on the main thread
        // as the later callbacks do.
        callback.onStart();
        client.newCall(request).enqueue(new Delivery(callback));
    }

    /**
     * One Delivery per call: it is both OkHttp's callback and the Runnable posted to the main
     * thread, carrying the outcome in its fields.
     */
    final class Delivery implements Callback, Runnable {
        final RequestCallback callback;
        boolean success;
        String text;

        Delivery(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            deliver(false, RequestCallback.NETWORK_WEAK);
        }

        @Override
        public void onResponse(Response response) {
            try {
                if (response.isSuccessful()) {
                    // body().string() reads the whole body; an IOException while reading gives
                    // NETWORK_WEAK instead.
                    deliver(true, response.body().string());
                } else {
                    // The body of an error reply is closed so its connection is released.
                    response.body().close();
                    deliver(false, RequestCallback.SYSTEM_BUSY);
                }
            } catch (IOException e) {
                deliver(false, RequestCallback.NETWORK_WEAK);
            }
        }

        private void deliver(boolean success, String text) {
            // The fields are set before posting, and each call reaches deliver once, so run reads
            // the values set here.
            this.success = success;
            this.text = text;
            mainHandler.post(this);
        }

        @Override
        public void run() {
            if (success) {
                callback.onSuccess(text);
            } else {
                callback.onError(text);
            }
            // onFinish follows either outcome, so a callback can end its loading state in one
            // place.
            callback.onFinish();
        }
    }
}
