/*
 * Toggles manualInputMode. Turning it on relabels the entry view and shows a dialog describing the
 * two ways to enter an order; turning it off calls resetWriteOrderView.
 */
package ralvivel;

import android.view.View;

class ShoppingEntryModeClickListener implements View.OnClickListener {

	final ShoppingActivity activity;

	ShoppingEntryModeClickListener(ShoppingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//切换手动填写模式
		activity.manualInputMode = !activity.manualInputMode;
		if (activity.manualInputMode) {
			activity.writeOrderView.setText("取消");
			activity.showDownloadComplete("提示",
					"填写订单的方式有截图识别与手动填写两种," +
							"截图识别可根据截取的图片获取订单号，请选择填写方式",
					false);
		} else {
			activity.resetWriteOrderView();
		}
	}
}
