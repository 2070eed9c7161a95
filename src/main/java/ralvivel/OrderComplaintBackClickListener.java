package ralvivel;

import android.view.View;

/**
 * Back button handler that closes the complaint screen.
 */
class OrderComplaintBackClickListener implements View.OnClickListener {
    final OrderComplaintActivity activity;

    OrderComplaintBackClickListener(OrderComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing leaves the complaint unsent; nothing is saved here.
        activity.finish();
    }
}
