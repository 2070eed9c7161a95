/*
 * Runnable that shows a short toast with the given message through the complaint activity's
 * application context, ready to be posted to the UI thread.
 */
package ralvivel;

import android.widget.Toast;

class ShowMessageRunnable implements Runnable {
    final ComplaintDetailActivity activity;
    final String message;

    ShowMessageRunnable(ComplaintDetailActivity complaintDetailActivity, String message) {
        activity = complaintDetailActivity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
