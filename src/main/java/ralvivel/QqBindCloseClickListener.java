/*
 * Close button for the bind screen: any click finishes QQBindLoginActivity.
 */
package ralvivel;

import android.view.View;

class QqBindCloseClickListener implements View.OnClickListener {

	final QQBindLoginActivity activity;

	QqBindCloseClickListener(QQBindLoginActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
