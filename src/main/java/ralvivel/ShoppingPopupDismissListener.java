/*
 * When the order popup closes, turns manualInputMode off and restores the entry view's
 * write-the-order label, so the next toggle starts from screenshot mode.
 */
package ralvivel;

import android.widget.PopupWindow;

import com.example.my.myapplication.R;

class ShoppingPopupDismissListener implements PopupWindow.OnDismissListener {

	final ShoppingActivity activity;

	ShoppingPopupDismissListener(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		//重置截图识别/手动填写的转换按钮
		activity.manualInputMode = false;
		activity.writeOrderView.setText(activity.getResources().getString(
				R.string.write_the_order));
	}
}
