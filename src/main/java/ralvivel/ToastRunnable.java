package ralvivel;

import android.widget.Toast;

/**
 * Shows a toast from a posted runnable, for the upload callbacks that are not on the main thread.
 */
class ToastRunnable implements Runnable {
    final OrderComplaintActivity activity;
    final String message;

    ToastRunnable(OrderComplaintActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // The application context is used, so the toast does not depend on the activity's window.
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
