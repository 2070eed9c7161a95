/*
 * Click listener for the bind screen that takes no action when clicked.
 */
package ralvivel;

import android.view.View;

class QqBindNoopClickListener implements View.OnClickListener {

	final QQBindLoginActivity activity;

	QqBindNoopClickListener(QQBindLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
