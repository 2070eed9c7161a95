/*
 * Dismisses the PicturePicker popup when its cancel item is tapped.
 */
package utils;

import android.view.View;

class CancelListener implements View.OnClickListener {
	
	final PicturePicker picker;
	
	CancelListener(PicturePicker picker) {
		this.picker = picker;
	}
	
	@Override
	public void onClick(View v) {
		picker.popupWindow.dismiss();
	}
	
}
