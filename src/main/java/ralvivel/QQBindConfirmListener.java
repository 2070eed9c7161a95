package ralvivel;

import android.widget.Toast;

import com.example.my.myapplication.R;

import utils.ShrinkAnimator;

/**
 * The next button, by bindMode: 0 binds an existing account (name, password); 1 asks an SMS code for
 * the new account's name and phone; 2 and 3 register it with the code entered.
 */
class QQBindConfirmListener implements ShrinkAnimator.ShrinkEndListener {
    final QQBindLoginActivity activity;

    QQBindConfirmListener(QQBindLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShrinkFinished(int viewId) {
        // The two fields change meaning by mode: account and password in mode 0, and name and
        // phone in mode 1. From mode 2 on, the first field holds the SMS code.
        String first = activity.accountLayout.getEditText().getText().toString().trim();
        String second = activity.passwordLayout.getEditText().getText().toString().trim();
        if (activity.bindMode == 0) {
            if (first.isEmpty() || second.isEmpty()) {
                Toast.makeText(activity, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The nickname is kept because the register step later uses it as both name and
            // password.
            activity.nickname = first;
            activity.bindQQAccount(first, second);
        } else if (activity.bindMode == 1) {
            if (first.isEmpty() || second.isEmpty()) {
                Toast.makeText(activity, "用户名和手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.nickname = first;
            activity.mobile = second;
            activity.requestRegisterCode();
        } else {
            if (first.isEmpty()) {
                Toast.makeText(activity, R.string.input_code, Toast.LENGTH_SHORT).show();
                return;
            }
            activity.smsCode = first;
            // Mode 3 marks a registration try, so back returns to the register form instead of
            // asking to leave.
            activity.bindMode = 3;
            // As the callback's retry does, the new account's password is its name.
            activity.registerQQAccount(activity.nickname);
        }
    }
}
