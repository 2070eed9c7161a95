package customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown text that ticks itself once a second: the prefix followed by the time left
 * ("2天03:04:05", or "03:04:05" under a day). At zero it tells the end listener and stops.
 * Callers stop it with setCanRun(false), set new values, allow it again and call run() only when
 * isStarted() says no tick is pending, so one view never has two loops.
 */
public class TimeTextView extends TextView implements Runnable {

    public interface OnTimeEndListener {
        void onTimeEnd();
    }

    private long seconds;
    private String prefix = "";
    private boolean canRun;
    private boolean started;
    private OnTimeEndListener onTimeEndListener;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRun(boolean canRun) {
        this.canRun = canRun;
    }

    public void setCountdown(long seconds, String prefix) {
        this.seconds = seconds;
        this.prefix = prefix;
    }

    public boolean isStarted() {
        return started;
    }

    public void setOnTimeEndListener(OnTimeEndListener listener) {
        onTimeEndListener = listener;
    }

    @Override
    public void run() {
        // started follows canRun, so a tick after setCanRun(false) clears it and isStarted() then
        // allows run() again.
        started = canRun;
        if (!canRun) {
            return;
        }
        // Negative values show as 00:00:00 and end the countdown at once.
        long s = Math.max(seconds, 0);
        // Hours are counted within the day, so 183845 s shows as 2天03:04:05.
        String time = String.format("%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60);
        setText(prefix + (s >= 86400 ? s / 86400 + "天" : "") + time);
        if (s == 0) {
            started = false;
            if (onTimeEndListener != null) {
                onTimeEndListener.onTimeEnd();
            }
        } else {
            // The pending tick re-posts itself. Calling run() while it waits would start a second
            // loop.
            seconds = s - 1;
            postDelayed(this, 1000);
        }
    }
}
