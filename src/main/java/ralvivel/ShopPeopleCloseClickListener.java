/*
 * Close button for the buyers screen: any click finishes ShopPeopleActivity.
 */
package ralvivel;

import android.view.View;

class ShopPeopleCloseClickListener implements View.OnClickListener {

	final ShopPeopleActivity activity;

	ShopPeopleCloseClickListener(ShopPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
