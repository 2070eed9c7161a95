package ralvivel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update check at start: a newer version is offered, anything else (the same version, no
 * network, a bad reply) says nothing.
 */
class UpdateCheckCallback extends customview.RequestCallback {

	final MainActivity activity;

	UpdateCheckCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	/**
	 * Errors show nothing, since this check runs without the user asking.
	 */
	@Override
	public void onError(String error) {
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// getString throws on a missing key, so a reply lacking any of the three fields offers
			// nothing.
			String newVersionUrl = json.getString("path");// 新版本下载地址
			String upgradeInfo = json.getString("content");// 版本升级说明
			String newVersion = json.getString("version");// 新版本号
			new utils.UpdateChecker(activity, newVersion, newVersionUrl, upgradeInfo)
					.checkForUpdate(false);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onFinish() {
	}
}
