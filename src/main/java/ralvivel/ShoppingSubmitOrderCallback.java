package ralvivel;

import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The field named activity is the click listener; the screen itself is reached through
 * activity.activity.
 */
class ShoppingSubmitOrderCallback extends customview.RequestCallback {

	final ShoppingSubmitOrderClickListener activity;

	ShoppingSubmitOrderCallback(ShoppingSubmitOrderClickListener activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String error) {
		Toast.makeText(activity.activity.getApplicationContext(), error,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A result of 1 is success; any other value goes to showResultMessage.
			int result1 = utils.JsonUtils.getInt(
					json, "result");
			if (result1 == 1) {
				// 订单号已提交成功
				Toast.makeText(activity.activity.getApplicationContext(), "订单号提交成功",
						Toast.LENGTH_SHORT).show();
				activity.activity.writeOrderPopup.dismiss();
				// 订单号提交成功,隐藏悬浮订单视图
				if (activity.activity.tailorView != null) {
					activity.activity.tailorView.dismissPopup();
					activity.activity.tailorView.setVisibility(View.INVISIBLE);

				}
				// Hiding this button also marks the order as submitted; the back handler reads
				// this state.
				activity.activity.writeOrderView.setVisibility(View.GONE);
			} else {
				// 处理各种错误
				ShoppingActivity.showResultMessage(activity.activity, result1);
			}
		} catch (JSONException e) {
			Toast.makeText(
					activity.activity.getApplicationContext(),
					activity.activity.getApplicationContext()
							.getString(R.string.data_wrong),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		activity.activity.progressBar.setVisibility(View.GONE);
	}
}
