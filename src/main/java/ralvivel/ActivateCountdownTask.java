/*
 * Runs one tick of the activation-code countdown. Each tick lowers the task's shared
 * remaining-seconds count and shows it, and the countdown ends once the count goes below zero.
 */
package ralvivel;

import com.example.my.myapplication.R;

class ActivateCountdownTask implements Runnable {
    final ActivateActivity.CountdownTask task;
    ActivateCountdownTask(ActivateActivity.CountdownTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.remainingSeconds--;
        // With 1 second left, a tick shows "0s". The next tick makes it -1, restores the retry
        // label, stops the timer and allows requesting a code again.
        if (task.remainingSeconds < 0) {
            task.activity.getCodeView.setText(task.activity.getResources().getString(R.string.repeat_get));
            task.activity.timer.cancel();
            task.activity.canGetCode = true;
        } else {
            task.activity.getCodeView.setText(String.valueOf(task.remainingSeconds) + "s");
        }
    }
}
