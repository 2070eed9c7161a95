package ralvivel;

import android.view.View;

class FindPasswordClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordClickListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.step == 2) {
            activity.showAccountStep();
        } else
            activity.finish();
    }
}
