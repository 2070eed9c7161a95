package ralvivel;

import android.widget.Toast;

import com.example.my.myapplication.R;

import utils.ShrinkAnimator;

/**
 * The next button, by step: 1 checks the account, 2 submits the code and the new password twice,
 * 3 (reset done) goes back to the login.
 */
class FindPasswordStepListener implements ShrinkAnimator.ShrinkEndListener {
    final FindPasswordActivity activity;

    FindPasswordStepListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShrinkFinished(int viewId) {
        // Only one error is shown: the first failing check, in field order.
        String error = null;
        if (activity.step == 1) {
            // The account check is sent only when the name is non-empty.
            if (activity.nameValid) activity.checkAccountSecurity();
            else error = "用户名不能为空";
        } else if (activity.step == 2) {
            if (!activity.codeValid) error = "验证码不能为空";
            else if (!activity.passwordValid) error = activity.getResources().getString(R.string.password_hint);
            else if (!activity.confirmValid) error = "两次输入的密码不一致";
            else activity.submitNewPassword();
        } else {
            // Step 3 means the reset is done, so the button leaves the screen.
            activity.finish();
        }
        if (error != null) Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}
