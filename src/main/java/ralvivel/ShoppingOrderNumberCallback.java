/*
 * Receives the result of reading an order number from a screenshot. On success it fills the order
 * field of the write-order popup, opening the popup first when it is missing or hidden, and shows
 * an error-style hint asking the user to check the number. On failure it shows a toast. Closing
 * resets the write-order view.
 */
package ralvivel;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.TailorView;

class ShoppingOrderNumberCallback implements TailorView.OnTailorListener {
    final ShoppingActivity activity;
    ShoppingOrderNumberCallback(ShoppingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onParsed(boolean success, String orderNumber) {
        if (success) {
            if (activity.writeOrderPopup == null || !activity.writeOrderPopup.isShowing())
                activity.showWriteOrderPopup(true); //截图识别时弹框不抢焦点
            // By this point writeOrderPopup must exist, either from showWriteOrderPopup just above
            // or from an earlier open, because its content view is read at once.
            View contentView = activity.writeOrderPopup.getContentView();
            TextInputLayout orderLayout = (TextInputLayout) contentView.findViewById(R.id.write_order_edit);
            orderLayout.getEditText().setText(orderNumber);
            orderLayout.setErrorEnabled(true);
            orderLayout.setError("请仔细核对订单号,无误后请点击确定提交");
        } else {
            Toast.makeText(activity.getApplicationContext(), "解析失败", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onClose() {
        activity.resetWriteOrderView();
    }
}
