/*
 * Back button for the shopping page: if the order entry view is already GONE, it sets result 2
 * before calling finishWithResult.
 */
package ralvivel;

import android.view.View;

class ShoppingBackClickListener implements View.OnClickListener {

	final ShoppingActivity activity;

	ShoppingBackClickListener(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.writeOrderView.getVisibility() == View.GONE) {
			// 用户已经提交过订单号
			activity.setResult(2);
		}
		activity.finishWithResult();
	}
}
