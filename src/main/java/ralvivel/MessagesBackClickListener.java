package ralvivel;

import android.view.View;

/**
 * Back button handler that closes the message list screen.
 */
class MessagesBackClickListener implements View.OnClickListener {
    final MessagesManagerActivity activity;
    MessagesBackClickListener(MessagesManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Finishing returns to whatever screen opened the message list.
        activity.finish();
    }
}
