/*
 * Opens ChoiceImageActivity from the picker's popup and closes the popup.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ralvivel.ChoiceImageActivity;

class ChoiceListener implements View.OnClickListener {
	
	final PicturePicker picker;
	final Context context;
	
	ChoiceListener(PicturePicker picker, Context context) {
		this.picker = picker;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		// The picker's maxNumber, set by its last show call, tells the chooser how many images to
		// offer.
		Intent in = new Intent(context, ChoiceImageActivity.class);
		in.putExtra("showNumber", picker.maxNumber);
		// Started with request code 2 from the picker's host activity, so that activity's
		// onActivityResult receives the chosen paths.
		picker.activity.startActivityForResult(in, 2);
		picker.popupWindow.dismiss();
	}

}
