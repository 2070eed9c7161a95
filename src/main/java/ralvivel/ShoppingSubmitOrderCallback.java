/*
 * Handles the server's JSON reply to a submitted order number. On success it closes the entry
 * popup, hides the floating tailorView if one exists, and hides the entry view.
 * ShoppingBackClickListener later checks that hidden entry view to return result 2. The progress
 * bar stays visible for the whole request.
 */
package ralvivel;

import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a submitted order number; the screen is reached through clickListener.activity.
 */
class ShoppingSubmitOrderCallback extends customview.RequestCallback {

	final ShoppingSubmitOrderClickListener clickListener;

	ShoppingSubmitOrderCallback(ShoppingSubmitOrderClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onStart() {
		clickListener.activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String error) {
		Toast.makeText(clickListener.activity.getApplicationContext(), error,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A result of 1 is success; any other value goes to showResultToast.
			int code = utils.JsonUtils.getInt(
					json, "result");
			if (code == 1) {
				// 订单号已提交成功
				Toast.makeText(clickListener.activity.getApplicationContext(), "订单号提交成功",
						Toast.LENGTH_SHORT).show();
				clickListener.activity.writeOrderPopup.dismiss();
				// 订单号提交成功,隐藏悬浮订单视图
				if (clickListener.activity.tailorView != null) {
					clickListener.activity.tailorView.dismissPopup();
					clickListener.activity.tailorView.setVisibility(View.INVISIBLE);

				}
				// This must be GONE rather than INVISIBLE, because ShoppingBackClickListener
				// compares against View.GONE.
				clickListener.activity.writeOrderView.setVisibility(View.GONE);
			} else {
				// 处理各种错误
				clickListener.activity.showResultToast(code);
			}
		} catch (JSONException e) {
			Toast.makeText(
					clickListener.activity.getApplicationContext(),
					clickListener.activity.getApplicationContext()
							.getString(R.string.data_wrong),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		clickListener.activity.progressBar.setVisibility(View.GONE);
	}
}
