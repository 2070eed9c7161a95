/*
 * Dialog for entering or changing an order's trade number. The field starts with the order's
 * current number, and TradeNoWatcher keeps tradeNo and valid in step with each edit.
 * OrderSubmitListener reads those fields and calls submitTradeNo, which posts either an insert or
 * an update. OrderSubmitCallback parses the reply's result code and passes it to handleResult. An
 * optional shop button opens a shopping page through a separate click listener that ends in
 * openShopping.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javabean.BuyerOrderBean;

import ralvivel.ShoppingActivity;

import callback.ActivityCheckListener;
import utils.HttpClient;
import utils.SignUtils;

public class OrderEditDialog extends DialogFragment {

    private ButtonFlat confirmButton;
    private ButtonFlat shopButton;
    // 输入单号的控件
    private TextInputLayout tradeNoLayout;
    /**
     * Latest trimmed text from the field; it holds the order's original number until the user
     * edits.
     */
    String tradeNo;
    // 原始订单信息
    BuyerOrderBean order;
    // 标题
    String title;
    // 是否合法
    boolean valid;
    // 根布局
    private View rootView;
    // 回调接口,通知Activity更新页面
    private ActivityCheckListener callback;
    /**
     * When false, the shop button is hidden and gets no listener.
     */
    private boolean showShop;

    // bean:原始订单信息
    public OrderEditDialog(String title, BuyerOrderBean bean, boolean showShop) {
        this.title = title;
        this.order = bean;
        this.showShop = showShop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These calls run on every view creation, before the cached-view check, so the dialog
        // window is set up each time it is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉Dialog的默认背景
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.order_edit_dialog, container, false);
            tradeNoLayout = (TextInputLayout) rootView.findViewById(R.id.order_edit);
            tradeNo = order.getTradeNo();
            tradeNoLayout.getEditText().setText(tradeNo);
            // 若已有订单号
            if (!order.getTradeNo().equals("")) {
                valid = true;
            }
            // 订单号的变化监听
            tradeNoLayout.getEditText().addTextChangedListener(new TradeNoWatcher());
            confirmButton = (ButtonFlat) rootView.findViewById(R.id.order_flat);
            shopButton = (ButtonFlat) rootView.findViewById(R.id.order_shoping);
            TextView title = (TextView) rootView.findViewById(R.id.order_dialog_title);
            title.setText(this.title);
            if (!showShop) {
                shopButton.setVisibility(View.GONE);
            } else {
                shopButton.getTextView().setTextColor(
                        getResources().getColor(R.color.barPrimary));
                shopButton.setOnClickListener(new TaobaoOpenListener(this));
            }
            confirmButton.getTextView().setTextColor(
                    getResources().getColor(R.color.barPrimary));
            confirmButton.setOnClickListener(new OrderSubmitListener(this));
        }
        // A reused rootView can still be attached to its previous container, so it is detached
        // before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Passes the whole order to ShoppingActivity with request code 1 and closes the dialog right
     * after starting it.
     */
    final void openShopping() {
        // 传给ShoppingActivity
        Intent intent = new Intent(getContext(), ShoppingActivity.class);
        intent.putExtra("BuyerOrderBean", order);
        startActivityForResult(intent, 1);
        dismiss();
    }

    /**
     * Shows the message under the input field; the watcher clears it once the text is valid again.
     */
    void showError(String error) {
        tradeNoLayout.setErrorEnabled(true);
        tradeNoLayout.setError(error);
    }

    // 提交订单号
    public void submitTradeNo(String tradeNo, boolean isAdd) {
        Map<String, String> map = new HashMap<>();
        map.put("SYS_KEY", SignUtils.sign("112233"));
        map.put("buyeruid", order.getBuyeruid());
        map.put("buyer", order.getBuyername());
        map.put("tradeNo", tradeNo);
        map.put("joinid", order.getJoinid());
        map.put("userStatus", "1");
        if (isAdd) {
            postOrder("buyers/insertOrderNo.do", map);
        } else {
            postOrder("buyers/updateOrderNo.do", map);
        }
    }

    private void postOrder(String path, Map<String, String> params) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest(
                "https://serverapp.shop.example/app/" + path,
                params
        );
        client.enqueue(getContext(), request, new OrderSubmitCallback(this));
    }

    /**
     * Maps the server's result code to a toast. 1 means a new number was saved, and 2 and 3 mean
     * updates; only these three notify the callback and close the dialog. -2, -1 and 0 leave the
     * dialog open for another try, and any other code does nothing.
     */
    void handleResult(int result) {
        switch (result) {
            case -2:
                Toast.makeText(getContext(), "找不到报名信息", Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(getContext(), "下单号已存在", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(getContext(), "不符合可修改单号的条件", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // callback is optional; without setCallback the dialog still closes.
                if (callback != null) {
                    callback.onSaved();
                }
                Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case 2:
            case 3:
                if (callback != null) {
                    callback.onSaved();
                }
                Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
        }
    }

    public void setCallback(ActivityCheckListener callback) {
        this.callback = callback;
    }

    // 订单号变化监听类
    class TradeNoWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed, so leading or trailing spaces don't fail the check.
            tradeNo = tradeNoLayout.getEditText().getText().toString().trim();
            // Allows only ASCII letters and digits, and at least one character. "AB12" passes,
            // while "AB 12" and an empty field fail, so clearing the field shows the error.
            Pattern p = Pattern.compile("^[0-9a-zA-Z]+$");
            if (!p.matcher(tradeNo).matches()) {
                valid = false;
                showError("只能填写数字或英文,不能含有其他字符");
            } else {
                valid = true;
                tradeNoLayout.setErrorEnabled(false);
            }
        }
    }
}
