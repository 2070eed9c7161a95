/*
 * Opens GoodsDetailActivity when an item in the HomeFragment grid is tapped. The tapped item's
 * goods id and a false "iscollection" flag go along as extras.
 */
package app.ui;

import android.content.Intent;

import javabean.GoodsListBean;

import callback.OnPageItemClickListener;
import ralvivel.GoodsDetailActivity;

class GoodsItemClickListener implements OnPageItemClickListener {
    private final HomeFragment owner;

    GoodsItemClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, Object bean) {
        Intent intent = new Intent(owner.getActivity(), GoodsDetailActivity.class);
        intent.putExtra("iscollection", false);
        // The bean is cast to GoodsListBean, so the adapter must pass items of that type.
        intent.putExtra("goodsId", ((GoodsListBean) bean).getGoodsid());
        owner.startActivity(intent);
    }
}
