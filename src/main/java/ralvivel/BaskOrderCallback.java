/*
 * Handles the server reply to posting an order showcase. The activity's progress circle shows
 * while the request runs and is hidden when it ends. On a result of 1 the activity closes with
 * result code 1. A request error or a reply that does not parse sets uploadIdle back to true,
 * which lets BaskOrderSubmitListener start a new submit.
 */
package ralvivel;

import android.view.View;
import android.widget.Toast;

import customview.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

class BaskOrderCallback extends RequestCallback {
    final BaskOrderActivity activity;
    BaskOrderCallback(BaskOrderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStart() {
        activity.progressCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String info) {
        activity.uploadIdle = true;
        Toast.makeText(activity.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int sign = JsonUtils.getInt(object, "result");
            // Result 1 means success. Any other value is reported as the order having been
            // showcased already.
            if (sign == 1) {
                Toast.makeText(activity.getApplicationContext(), "晒单成功", Toast.LENGTH_SHORT).show();
                // Result code 1 with no data intent tells the calling activity that the showcase
                // was posted.
                activity.setResult(1, null);
                activity.finish();
            } else {
                Toast.makeText(activity.getApplicationContext(), "该订单已晒过单", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ignored) {
            // A reply that is not JSON is treated as a failed post.
            activity.uploadIdle = true;
            Toast.makeText(activity.getApplicationContext(), "晒单失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.progressCircle.setVisibility(View.GONE);
    }
}
