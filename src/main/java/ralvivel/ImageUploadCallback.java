package ralvivel;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp callback of one proof picture's upload: keeps the server path; every upload, successful
 * or not, reports back so the appeal is sent after the last one.
 */
class ImageUploadCallback implements Callback {
    final OrderComplaintActivity activity;
    final int pos;

    ImageUploadCallback(OrderComplaintActivity activity, int pos) {
        this.activity = activity;
        this.pos = pos;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        activity.showMessage("图片上传错误");
        finished();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The body can be read only once, so it is read up front, whatever the status.
        String result = response.body().string();
        if (response.isSuccessful()) {
            try {
                String path = new JSONObject(result).getString("filepath");
                // Several uploads can answer at once, so the list and the map change only under
                // the activity lock.
                synchronized (activity) {
                    if (activity.proofPaths == null)
                        activity.proofPaths = new ArrayList<>();
                    // Paths are added in arrival order, which need not match pos.
                    activity.proofPaths.add(path);
                    activity.uploadResults.put(pos, 1);
                }
            } catch (JSONException e) {
                activity.showMessage("图片上传错误");
            }
        }
        // Every outcome reports back, a failed status or bad JSON included.
        finished();
    }

    // The uploads run in parallel on OkHttp's threads.
    private void finished() {
        synchronized (activity) {
            activity.onUploadFinished();
        }
    }
}
