/*
 * Handles the response to one proof image upload for ComplaintDetailActivity. A successful
 * response is parsed as JSON, and its filepath is appended to the activity's proofPaths, which is
 * created on first use. A network failure, a non-success response and unparsable JSON each call
 * onUploadFinished and then show an upload error message.
 */
package ralvivel;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback implements Callback {
    final ComplaintDetailActivity activity;

    UploadCallback(ComplaintDetailActivity complaintDetailActivity) {
        activity = complaintDetailActivity;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        activity.onUploadFinished();
        ComplaintDetailActivity.showMessage(activity, "图片上传错误");
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            final String result = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (activity.proofPaths == null)
                    activity.proofPaths = new ArrayList<>();
                activity.proofPaths.add(jsonObject.getString("filepath"));
                activity.onUploadFinished();
            } catch (JSONException e) {
                activity.onUploadFinished();
                ComplaintDetailActivity.showMessage(activity, "图片上传错误");
            }
        } else {
            // The body is closed without being read, which releases the OkHttp connection.
            response.body().close();
            activity.onUploadFinished();
            ComplaintDetailActivity.showMessage(activity, "图片上传错误");
        }
    }
}
