/*
 * Close button for the settings screen: any click finishes SettingActivity.
 */
package ralvivel;

import android.view.View;

class SettingCloseClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingCloseClickListener(SettingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
