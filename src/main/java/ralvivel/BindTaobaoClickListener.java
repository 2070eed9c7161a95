/*
 * Back handler for the Taobao bind screen. While the category fragment shows and a product
 * fragment exists, it returns to the product list and hides the categories; otherwise it finishes
 * the activity.
 */
package ralvivel;

import android.view.View;

class BindTaobaoClickListener implements View.OnClickListener {
    final BindTaobaoActivity activity;
    BindTaobaoClickListener(BindTaobaoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (!activity.categoryFragment.isHidden() && activity.productFragment != null) {
            activity.showProductList(null, false, false, -1);
            activity.hideCategoryFragment();
        } else {
            activity.finish();
        }
    }
}
