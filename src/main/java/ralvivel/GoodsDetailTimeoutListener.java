package ralvivel;

import customview.TimeTextView;

/**
 * The activity's time is up: buying is no longer possible.
 */
class GoodsDetailTimeoutListener implements TimeTextView.OnTimeEndListener {
    final GoodsDetailActivity activity;

    GoodsDetailTimeoutListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeEnd() {
        // The countdown's end is the end of the activity, so buying stops.
        activity.disableBuyButton();
    }
}
