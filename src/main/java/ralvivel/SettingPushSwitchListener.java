/*
 * Check listener for the push setting switch; onCheck ignores the new state and changes nothing.
 */
package ralvivel;

import com.gc.materialdesign.views.Switch;

class SettingPushSwitchListener implements Switch.OnCheckListener {

	final SettingActivity activity;

	SettingPushSwitchListener(SettingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onCheck(Switch switchView, boolean check) {
	}

}
