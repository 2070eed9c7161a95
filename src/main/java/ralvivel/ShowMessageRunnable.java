package ralvivel;

import android.widget.Toast;

class ShowMessageRunnable implements Runnable {
    final ComplaintDetailActivity activity;
    final String message;

    ShowMessageRunnable(ComplaintDetailActivity complaintDetailActivity, String s) {
        activity = complaintDetailActivity;
        message = s;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
