/*
 * Handles the reply to the version-update query on the settings screen. A JSON reply with path,
 * content and version is handed to utils.UpdateChecker, which is then asked to check with true. A
 * reply that is not JSON, or that lacks any of the three keys, gives a data-error toast. The
 * progress bar is visible from start to finish.
 */
package ralvivel;

import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

class SettingUpdateCallback extends customview.RequestCallback {

	final SettingActivity activity;

	SettingUpdateCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String error) {
		// A null error shows no toast at all.
		if (error != null) {
			Toast.makeText(activity.getApplicationContext(), error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String newVersionUrl = json.getString("path");// 新版本下载地址
			String upgradeInfo = json.getString("content");// 版本升级说明
			String newVersion = json.getString("version");// 新版本号
			utils.UpdateChecker updateChecker =
					new utils.UpdateChecker(activity, newVersion, newVersionUrl,
							upgradeInfo);
			updateChecker.checkForUpdate(true);
		} catch (JSONException e) {
			Toast.makeText(activity.getApplicationContext(),
					activity.getResources().getString(R.string.data_wrong),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
