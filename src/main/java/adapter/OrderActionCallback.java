/*
 * Handles replies to the adapter's two POST requests, with showGoods telling them apart. For the
 * give-up request it passes the integer "result" field to onDeleteResult, or shows a toast on
 * error. For the goods-info request it falls back to the shopping screen (mode 4) on error or bad
 * JSON. On success it either hands a code to an external app through the clipboard or opens the
 * shopping screen.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import javabean.GoodsDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

import ralvivel.ShoppingActivity;

class OrderActionCallback extends RequestCallback {

    final OrderAdapter adapter;
    final boolean showGoods;
    final int position;

    OrderActionCallback(OrderAdapter adapter, boolean showGoods, int position) {
        this.adapter = adapter;
        this.showGoods = showGoods;
        this.position = position;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String msg) {
        if (showGoods) {
            adapter.startDetailActivity(ShoppingActivity.class, position, 4);
        } else {
            Toast.makeText(adapter.context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(String result) {
        Log.e("TAG", "result=" + result);
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (!showGoods) {
                int r = JsonUtils.getInt(json, "result");
                adapter.onDeleteResult(r);
            } else {
                GoodsDetailBean bean = JsonUtils.parseObject(json, GoodsDetailBean.class);
                // Order type "5" with a non-empty code copies the code to the clipboard and
                // launches the external app's welcome activity by explicit component; any other
                // case opens the shopping screen.
                if (bean.getOrdertype().equals("5") && !bean.getTaokouling().equals("")) {
                    ClipboardManager cm = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(bean.getTaokouling());
                    try {
                        Intent it = new Intent();
                        // The new-task flag starts the external app in a task of its own.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = new ComponentName("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
                        it.setComponent(cn);
                        it.setAction("android.intent.action.VIEW");
                        adapter.context.startActivity(it);

                    } catch (Exception e) {
                        // Only a missing app falls back to the shopping screen; any other
                        // exception is swallowed and nothing opens.
                        if (e instanceof ActivityNotFoundException) {
                            adapter.startDetailActivity(ShoppingActivity.class, position, 4);
                        }
                    }
                } else {
                    adapter.startDetailActivity(ShoppingActivity.class, position, 4);
                }
            }
        } catch (JSONException e) {
            if (showGoods) {
                adapter.startDetailActivity(ShoppingActivity.class, position, 4);
            } else {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
