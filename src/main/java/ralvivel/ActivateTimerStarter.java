package ralvivel;

import java.util.Timer;

/**
 * Starts the 180 s code countdown: one CountdownTask tick a second.
 */
class ActivateTimerStarter implements Runnable {
    final ActivateActivity activity;

    ActivateTimerStarter(ActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each start makes a new Timer. Its ticks run on the timer's own thread, the first one
        // second after start and then every second.
        activity.timer = new Timer();
        activity.timer.schedule(activity.new CountdownTask(), 1000, 1000);
    }
}
