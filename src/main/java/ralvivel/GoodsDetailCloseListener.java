package ralvivel;

import android.view.View;

/**
 * "继续逛逛" on the buy-result dialog: the dialog closes and nothing else happens.
 */
class GoodsDetailCloseListener implements View.OnClickListener {
    final GoodsDetailActivity activity;

    GoodsDetailCloseListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty: the click only closes the dialog and changes no other state.
     */
    @Override
    public void onClick(View v) {
    }
}
