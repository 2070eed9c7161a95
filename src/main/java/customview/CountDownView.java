package customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button: once started it shows the seconds left ("59s") each second, then the end
 * hint. Clicks stay with the caller, who asks isCounting() first.
 */
public class CountDownView extends TextView {
    private int count;
    private boolean counting;
    private String endHint;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                // Shows, then decrements: setCount(60) gives "60s" down to "1s", then the end hint
                // a second later.
                setText(count-- + "s");
                postDelayed(this, 1000);
            } else {
                counting = false;
                setText(endHint);
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndHint(String endHint) {
        this.endHint = endHint;
    }

    public void setCount(int seconds) {
        count = seconds;
    }

    public boolean isCounting() {
        return counting;
    }

    public void start() {
        counting = true;
        // Drops a pending tick, so a repeated start() never runs two chains. count is not reset
        // here; with 0 left, the end hint shows at once.
        removeCallbacks(tick);
        tick.run();
    }
}
