/*
 * In e-mail registration mode, a click opens ShoppingActivity on a fixed mail navigation page;
 * with useMobile set, the click does nothing.
 */
package ralvivel;

import android.content.Intent;
import android.view.View;

import javabean.BuyerOrderBean;

class RegisterOpenMailClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterOpenMailClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!activity.useMobile) {
			Intent intent = new Intent(activity.getApplicationContext(),
					ShoppingActivity.class);
			BuyerOrderBean buyerOrder = new BuyerOrderBean();
			// 给buyerOrder设置url为邮箱导航页面的地址
			buyerOrder.setOrderUrl("http://www.hao123.com/mail");
			// This is the same "BuyerOrderBean" extra key that the other screens use to give
			// ShoppingActivity its target page.
			intent.putExtra("BuyerOrderBean", buyerOrder);
			activity.startActivity(intent);
		}
	}
}
