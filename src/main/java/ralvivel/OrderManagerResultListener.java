package ralvivel;

import callback.OnHintClickListener;

/**
 * The go-shopping link on an empty order page: result 4 makes MainActivity show the goods tab.
 */
class OrderManagerResultListener implements OnHintClickListener {

    final OrderManagerActivity activity;

    OrderManagerResultListener(OrderManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHintClick() {
        // Set before finish, so the caller receives code 4 when this screen closes.
        activity.setResult(4);
        activity.finish();
    }
}
