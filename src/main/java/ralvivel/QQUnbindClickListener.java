package ralvivel;

import android.view.View;

/**
 * Toolbar back, as the back key: asks before leaving the binding, or after a registration try
 * (bindMode 3) returns to the register form.
 */
class QQUnbindClickListener implements View.OnClickListener {
    final QQBindLoginActivity activity;

    QQUnbindClickListener(QQBindLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every mode except 3 asks before leaving.
        if (activity.bindMode != 3) {
            activity.showMessageDialog("如果退出会导致绑定失败，您确定要退出吗？", "退出绑定", true);
        } else {
            // In mode 1, the next button asks for a new SMS code from the name and phone.
            activity.bindMode = 1;
            activity.switchToRegisterMode(true);
        }
    }
}
