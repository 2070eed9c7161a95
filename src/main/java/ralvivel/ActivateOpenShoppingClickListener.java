/*
 * Opens ShoppingActivity on a fixed mail navigation page when clicked, and passes that page as the
 * order URL of a new BuyerOrderBean.
 */
package ralvivel;

import android.content.Intent;
import android.view.View;

import javabean.BuyerOrderBean;

class ActivateOpenShoppingClickListener implements View.OnClickListener{
	final ActivateActivity activity;

	ActivateOpenShoppingClickListener(ActivateActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.getApplicationContext(),
				ShoppingActivity.class);
		BuyerOrderBean buyerOrder = new BuyerOrderBean();
		// 给buyerOrder设置url为邮箱导航页面的地址
		buyerOrder.setOrderUrl("http://www.hao123.com/mail");
		// The extra key "BuyerOrderBean" is the same key the other screens in this package use to
		// hand ShoppingActivity its target page.
		intent.putExtra("BuyerOrderBean", buyerOrder);
		activity.startActivity(intent);
	}
}
