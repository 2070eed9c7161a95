/*
 * Validates the order number typed into the popup. If it has only ASCII letters and digits, it
 * posts the number with the buyer uid, buyer name and join id, and ShoppingSubmitOrderCallback
 * handles the reply. An invalid entry shows an error on the input layout and sends nothing.
 */
package ralvivel;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ShoppingSubmitOrderClickListener implements View.OnClickListener {

	final ShoppingActivity activity;

	ShoppingSubmitOrderClickListener(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TextInputLayout layout = (TextInputLayout) activity.writeOrderPopup.getContentView()
				.findViewById(R.id.write_order_edit);
		String orderNum = layout.getEditText().getText()
				.toString().trim();
		// The value is trimmed first, so surrounding spaces are allowed: " AB12 " passes, while
		// "AB-12" or an empty field fails because + needs at least one character.
		Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
		Matcher matcher = pattern.matcher(orderNum);
		if (!matcher.matches()) {
			layout.setErrorEnabled(true);
			layout.setError("订单号有误,不能含有数字和字母之外的字符");
		} else {
			Map<String, String> map = new HashMap<>();
			// SYS_KEY carries the value returned by utils.SignUtils.sign and goes with the other
			// form fields in the same map.
			map.put("SYS_KEY", utils.SignUtils.sign("YOUR_SYS_KEY"));
			map.put("buyeruid", activity.buyerOrder.getBuyeruid());
			map.put("buyer", activity.buyerOrder.getBuyername());
			map.put("tradeNo", orderNum);
			map.put("joinid", activity.buyerOrder.getJoinid());
			map.put("userStatus", "1");
			utils.HttpClient client = utils.HttpClient.getInstance();
			Request request =
					client.buildRequest("http://serverapp.example/"
							+ "app/buyers/insertOrderNo.do", map);
			client.enqueue(activity.getApplicationContext(), request,
					new ShoppingSubmitOrderCallback(this));
		}
	}
}
