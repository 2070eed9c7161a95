package ralvivel;

import android.view.View;

/**
 * Back button handler that closes the message detail screen.
 */
class MsgDetailBackClickListener implements View.OnClickListener {
    final MsgDetailActivity activity;
    MsgDetailBackClickListener(MsgDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Finishing pops this screen and returns to the one that started it.
        activity.finish();
    }
}
