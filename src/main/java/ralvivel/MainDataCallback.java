/*
 * Parses MainActivity's start-up replies, with tag choosing the branch; every value other than 1
 * and 2 is handled as a login reply. Tag 1 stores the parsed category list on the activity and
 * binds it to categoryList, with the activity as item listener. Tag 2 hands the JSON to
 * MyApplication. Any parse failure shows data_wrong.
 */
package ralvivel;

import android.widget.Toast;

import com.example.my.myapplication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.CategoryAdapter;
import customview.RequestCallback;
import javabean.ClassifyBean;
import utils.JsonUtils;
import utils.MyApplication;

/**
 * The main screen's start-up replies: tag 1 the category list (drawer), 2 the config (image base
 * URLs), 3 the password auto-login, 4 the QQ auto-login.
 */
class MainDataCallback extends RequestCallback {
    final MainActivity activity;
    final int tag;

    MainDataCallback(MainActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (tag == 1) {
                activity.classifies = JsonUtils.parseList(new JSONArray(result), ClassifyBean.class);
                activity.categoryList.setAdapter(new CategoryAdapter(activity, activity.classifies));
                activity.categoryList.setOnItemClickListener(activity);
            } else if (tag == 2) {
                MyApplication.getInstance().setImageUrls(new JSONObject(result));
            } else {
                JSONObject object = new JSONObject(result);
                // A user id of zero or less means the stored login was refused; the drawer stays
                // logged out.
                if (object.getInt("userid") > 0) {
                    // The account id is stored as a decimal string, so 42 becomes "42"; name and
                    // avatar are stored next, and then showLoggedInState updates the drawer.
                    MyApplication application = MyApplication.getInstance();
                    application.setUserAccount("" + object.getInt("userid"));
                    application.setUserName(object.getString("username"));
                    application.setAvatarUrl(object.getString("img"));
                    activity.showLoggedInState();
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
    }
}
