/*
 * Finishes an activity after five minutes (300 seconds) without a resetTimer call, by scheduling
 * an ActivityFinisher on a single daemon thread. The constructor starts the first countdown. Each
 * reset cancels the pending finish and starts over, and shutdown cancels it and stops the
 * executor.
 */
package scan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService executor;
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        resetTimer();
    }

    public void resetTimer() {
        cancelPendingTask();
        inactivityFuture = executor.schedule(new ActivityFinisher(activity),
                INACTIVITY_DELAY_SECONDS,
                TimeUnit.SECONDS);
    }

    private void cancelPendingTask() {
        if (inactivityFuture != null) {
            // Passing true interrupts the finisher if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancelPendingTask();
        // After this, the executor rejects further resetTimer calls.
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // Daemon threads don't keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    }

}
