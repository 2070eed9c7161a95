/*
 * Handles both requests of ActivateActivity, told apart by isForGetCode. The progress bar is shown
 * in onStart and hidden in onFinish, and the reply text is parsed as an integer before anything
 * else is done with it. For a code request, a network error or an unparsable reply sets canGetCode
 * back to true so the user can ask again; a parsed reply goes to onCodeSent.
 */
package ralvivel;

import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import customview.RequestCallback;

/**
 * Replies of the activation screen (a bare number, positive when done): the code request starts the
 * countdown and offers the mailbox; the activation closes the screen.
 */
class ActivateCodeCallback extends RequestCallback {
    final ActivateActivity activity;
    /**
     * True for the code request and false for the activation request; it decides every branch
     * below.
     */
    final boolean isForGetCode;

    ActivateCodeCallback(ActivateActivity activity, boolean isForGetCode) {
        this.activity = activity;
        this.isForGetCode = isForGetCode;
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg) {
        if (isForGetCode) activity.canGetCode = true;
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        int res;
        try {
            // The text is trimmed first, so a reply of 1 followed by a newline still parses to 1.
            res = Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            if (isForGetCode) activity.canGetCode = true;
            Toast.makeText(activity.getApplicationContext(), R.string.data_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isForGetCode) {
            // onCodeSent receives res > 0, so a reply of 0 or -1 reports failure and shows no
            // mailbox dialog.
            activity.onCodeSent(res > 0);
            if (res > 0)
                activity.showDialog("已成功发送验证码到您的邮箱,是否马上登陆您的邮箱？(如果在收件箱找不到,可能被放到了垃圾箱里)");
        } else if (res > 0) {
            Toast.makeText(activity.getApplicationContext(), "激活成功,请登录", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            Toast.makeText(activity.getApplicationContext(), "激活失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
