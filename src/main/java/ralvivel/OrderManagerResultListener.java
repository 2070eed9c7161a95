package ralvivel;

import callback.OnExitListener;

/**
 * The go-shopping link on an empty order page: result 4 makes MainActivity show the goods tab.
 */
class OrderManagerResultListener implements OnExitListener {

    final OrderManagerActivity activity;

    OrderManagerResultListener(OrderManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        activity.setResult(4);
        activity.finish();
    }
}
