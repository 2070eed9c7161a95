/*
 * Turns the server's reply to an appeal submission into UI state on OrderComplaintActivity.
 * Success shows a toast, calls disableSubmit and finishes the activity. A transport error, any
 * other result or an unparseable body instead makes confirmButton clickable again and shows a
 * toast, so the user can try once more.
 */
package ralvivel;

import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

/**
 * Handles the reply to submitting an appeal: result 1 closes the screen, anything else frees the
 * submit button for another try.
 */
class ComplaintSubmitCallback extends RequestCallback {
    final OrderComplaintActivity activity;

    ComplaintSubmitCallback(OrderComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String msg) {
        activity.confirmButton.setClickable(true);
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // JsonUtils.getInt reads the "result" field, and only exactly 1 counts as success, so
            // 0, negative or any other code takes the retry branch.
            if (JsonUtils.getInt(object, "result") == 1) {
                Toast.makeText(activity.getApplicationContext(), "申诉成功", Toast.LENGTH_SHORT).show();
                activity.disableSubmit();
                activity.finish();
            } else {
                activity.confirmButton.setClickable(true);
                Toast.makeText(activity.getApplicationContext(), "申诉失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            activity.confirmButton.setClickable(true);
            Toast.makeText(activity.getApplicationContext(), R.string.data_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
    }
}
