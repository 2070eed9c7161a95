/*
 * OkHttp callback for the showcase image upload, the first of two requests. A successful reply's
 * filepath is stored in uploadedImage, and submitEvaluation is posted to the activity's handler to
 * send the showcase itself. Failures reset uploadIdle so the next submit can retry.
 */
package ralvivel;

import android.view.View;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class BaskOrderImageUploadCallback implements Callback {
    final BaskOrderActivity activity;
    BaskOrderImageUploadCallback(BaskOrderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(Request request, IOException e) {
        activity.progressBar.setVisibility(View.GONE);
        activity.uploadIdle = true;
        activity.showError("图片上传错误");
    }
    @Override
    public void onResponse(Response response) throws IOException {
        // A non-2xx status is not parsed: the body is closed to release the connection.
        if (response.isSuccessful()) {
            String s = response.body().string();
            try {
                JSONObject object = new JSONObject(s);
                activity.uploadedImage = object.getString("filepath");
                activity.handler.post(new BaskOrderImageUploadDone(this));
            } catch (JSONException ignored) {
                activity.uploadIdle = true;
                activity.showError("图片上传错误");
            }
        } else {
            response.body().close();
            activity.uploadIdle = true;
        }
    }
}
