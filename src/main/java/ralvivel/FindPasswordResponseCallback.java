/*
 * Handles every reply of the find-password screen, with flag choosing how the body is read.
 * onStart and onFinish show and hide the shared progressBar around each request. Flag 4 parses a
 * JSON object, while the other flags read the whole body as a trimmed integer. After an account
 * check the same instance also listens to contactSpinner, keeping activity.usePhone in step with
 * the chosen contact.
 */
package ralvivel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Replies of the find-password screen by flag: 1 email code, 2 SMS code, 3 reset (bare numbers,
 * positive when done), 4 account check ({"result","mobile","email"}: the bound contacts go into the
 * spinner, whose choice decides phone or email).
 */
class FindPasswordResponseCallback extends RequestCallback implements AdapterView.OnItemSelectedListener {
    final FindPasswordActivity activity;
    final int flag;

    FindPasswordResponseCallback(FindPasswordActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (flag == 4) {
                JSONObject object = new JSONObject(result);
                ArrayList<String> items = new ArrayList<String>();
                // optString gives an empty string for a missing key, so only non-empty contacts
                // are listed, mobile first; e.g. {"result":1,"mobile":"","email":"a"} yields a
                // single item at index 0.
                if (!object.optString("mobile").isEmpty()) items.add(object.getString("mobile"));
                if (!object.optString("email").isEmpty()) items.add(object.getString("email"));
                if (object.getInt("result") <= 0 || items.isEmpty()) {
                    Toast.makeText(activity.getApplicationContext(), "未能找到用户信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.contactItems = items;
                // usePhone is set from item 0 here because the spinner first shows that item
                // before any selection is made.
                activity.usePhone = activity.isEmailInvalid(0);
                activity.contactSpinner.setItems(items);
                activity.contactSpinner.setOnItemSelectedListener(this);
                activity.showResetStep();
                return;
            }
            // A non-integer body throws and ends in the data_wrong toast. A positive value is
            // success for flags 1 to 3, and a zero or negative code goes to the error display that
            // matches the flag.
            int res = Integer.parseInt(result.trim());
            if (res > 0) {
                if (flag == 3) activity.showResetSuccess();
                else activity.startCountdown();
            } else if (flag == 1) {
                activity.showCodeRequestError(res);
            } else if (flag == 2) {
                activity.showCodeSendFailure(res);
            } else {
                activity.showResetError(res);
            }
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.usePhone = activity.isEmailInvalid(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
