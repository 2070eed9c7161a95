package ralvivel;

import com.example.my.myapplication.R;

import utils.MyApplication;
import utils.ShrinkAnimator;

/**
 * Collect and buy ("拍下") after their click animation: both need a login; collect toggles the
 * collection, buy asks the server for a place in the activity.
 */
class GoodsDetailActionListener implements ShrinkAnimator.ShrinkEndListener {
    final GoodsDetailActivity activity;

    GoodsDetailActionListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShrinkFinished(int viewId) {
        if (MyApplication.getInstance().getUserAccount() == null) { //未登录
            activity.openLogin();
            return;
        }
        // Without the detail there is nothing to act on; while a request runs, taps are dropped so
        // nothing is toggled or bought twice.
        if (activity.goodsDetail == null || activity.isRefreshing) return; //详情未到或请求中
        if (viewId == R.id.detail_collection) {
            // The current state decides the direction, so one button both adds and deletes.
            if (activity.isCollection) activity.deleteCollection();
            else activity.addCollection();
        } else if (viewId == R.id.detail_buy) {
            activity.pendingBuy = true;
            activity.requestBuyGoods();
        }
    }
}
