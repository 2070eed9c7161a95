/*
 * One class serves two buttons. With logout false, it clears the cache and shows 0KB. With logout
 * true, it ends the session, blanks the stored login keys and closes the settings screen with
 * result code 3.
 */
package ralvivel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import utils.MyApplication;

class SettingCacheOrLogoutClickListener implements View.OnClickListener {

	final SettingActivity activity;
	final boolean         logout;

	SettingCacheOrLogoutClickListener(SettingActivity activity,
	                                  boolean logout) {
		this.activity = activity;
		this.logout = logout;
	}

	@Override
	public void onClick(View v) {
		if (!logout) {
			// 清除缓存
			utils.CacheCleaner.clearCache(activity);
			activity.cacheSize = "0KB";
			activity.cacheView.setText(activity.cacheSize + "\t\t>");
		} else {
			MyApplication inst = MyApplication.getInstance();
			inst.clearSession();
			SharedPreferences s = activity.getSharedPreferences("user",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor e = s.edit();
			// Putting null through SharedPreferences.Editor removes the key, so after commit both
			// "security" and "qq" are gone.
			e.putString("security", null);
			e.putString("qq", null);
			e.commit();
			activity.setResult(3);
			activity.finish();
		}
	}
}
