/*
 * Click listener for the register screen that takes no action when clicked.
 */
package ralvivel;

import android.view.View;

class RegisterNoopClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterNoopClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
