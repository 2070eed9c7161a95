/*
 * Turns the reply to a trade-number submission into a call to OrderEditDialog.handleResult with
 * the reply's integer "result" field. A request error toasts the given message, and a malformed
 * reply toasts the generic data error; neither closes the dialog.
 */
package app.ui;

import android.widget.Toast;

import com.example.my.myapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

import customview.RequestCallback;
import utils.JsonUtils;

class OrderSubmitCallback extends RequestCallback {
    private final OrderEditDialog owner;

    OrderSubmitCallback(OrderEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String error) {
        Toast.makeText(owner.getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String string) {
        try {
            JSONObject object = new JSONObject(string);
            int result = JsonUtils.getInt(object, "result");
            owner.handleResult(result);
        } catch (JSONException e) {
            Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.data_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
    }
}
