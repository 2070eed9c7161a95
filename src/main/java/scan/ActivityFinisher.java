/*
 * Finishes the given activity from any of three entry points: a dialog being cancelled, a dialog
 * button click, or running as a Runnable, as InactivityTimer schedules it.
 */
package scan;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityFinisher implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, Runnable {

    private final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    @Override
    public void run() {
        activity.finish();
    }

}
