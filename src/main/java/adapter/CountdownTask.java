/*
 * Runs once a second on the adapter's Timer and lowers every positive countdown by one second;
 * entries at zero or below stay as they are. It does nothing until the first countdown creates the
 * array.
 */
package adapter;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final OrderAdapter adapter;

    CountdownTask(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.countdowns != null) {
            long time;
            for (int i = 0; i < adapter.countdowns.size(); i++) {
                int key = adapter.countdowns.keyAt(i);
                time = adapter.countdowns.get(key);
                if (time > 0) {
                    adapter.countdowns.put(key, time - 1);
                }
            }
        }
    }
}
