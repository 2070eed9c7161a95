/*
 * Close button for the scan result screen: any click finishes ScanResultActivity.
 */
package ralvivel;

import android.view.View;

class ScanResultCloseClickListener implements View.OnClickListener {

	final ScanResultActivity activity;

	ScanResultCloseClickListener(ScanResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
