/*
 * Launches the picker's camera capture and closes the popup.
 */
package utils;

import android.view.View;

class TakePictureListener implements View.OnClickListener {
	
	final PicturePicker picker;
	
	TakePictureListener(PicturePicker picker) {
		this.picker = picker;
	}
	
	@Override
	public void onClick(View v) {
		// The capture intent is started first, and then the popup is dismissed.
		picker.takePicture();
		picker.popupWindow.dismiss();
	}

}
