/*
 * Handles two requests of the view-showcase screen, chosen by isDelete. A load fills the screen:
 * the image, requested from the photo server at a 215-width file name, goes into the image view,
 * which then sends clicks to the activity, and the showcase text is shown. A delete closes the
 * screen with result code 1 on success. Every reply hides the progress bar when the request ends.
 */
package ralvivel;

import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import utils.FileNameUtils;
import utils.ImageLoader;
import utils.JsonUtils;
import utils.MyApplication;
import utils.ScreenUtils;

class CheckBaskCallback extends RequestCallback {
    final CheckBaskActivity activity;
    final boolean isDelete;
    CheckBaskCallback(CheckBaskActivity activity, boolean isDelete) {
        this.activity = activity;
        this.isDelete = isDelete;
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onError(String info) {
        Toast.makeText(activity.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (!isDelete) {
                // imagePath keeps the unsuffixed path on the activity. Only the URL built below
                // uses the 215-width name.
                activity.imagePath = JsonUtils.getString(object, "img");
                MyApplication application = MyApplication.getInstance();
                String url = application.getPhotoServerUrl() + FileNameUtils.getWidthSuffixedName(activity.imagePath, 215);
                ImageLoader.load(activity.imageView, url, ScreenUtils.getScreenWidth(activity.getApplicationContext()), null, false);
                activity.imageView.setOnClickListener(activity);

                String content = JsonUtils.getString(object, "content");
                activity.evalTextView.setText(content);
            } else {
                // Delete reply: result 1 sets result code 1 and finishes. Any other value means
                // the showcase no longer exists.
                int sign = object.getInt("result");
                if (sign == 1) {
                    activity.setResult(1);
                    activity.finish();
                } else {
                    Toast.makeText(activity.getApplicationContext(), "晒单信息不存在", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            // A reply that does not parse, for either request, shows the generic data-error
            // string.
            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
