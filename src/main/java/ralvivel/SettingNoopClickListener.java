/*
 * Click listener for the settings screen that takes no action when clicked.
 */
package ralvivel;

import android.view.View;

class SettingNoopClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingNoopClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
