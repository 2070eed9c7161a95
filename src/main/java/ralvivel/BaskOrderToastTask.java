/*
 * Runnable that shows a short toast of its stored message, using the showcase activity's
 * application context.
 */
package ralvivel;

import android.widget.Toast;

class BaskOrderToastTask implements Runnable {
    final BaskOrderActivity activity;
    final String message;

    BaskOrderToastTask(BaskOrderActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    }
}
