/*
 * Opens the goods detail screen for a tapped row of the collection list, passing the item's goods
 * id and id with a collection flag. It reaches the fragment and its adapter through the
 * CollectRequestCallback that created it.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import customview.DelSlideListView;

import javabean.CollectListBean;

import ralvivel.GoodsDetailActivity;

class CollectItemClickListener implements DelSlideListView.ItemClickListener {
    final CollectRequestCallback callback;

    CollectItemClickListener(CollectRequestCallback collectRequestCallback) {
        callback = collectRequestCallback;
    }

    @Override
    public void onItemClick(int position) {
        Log.e("TAG", "position=" + position);
        if (callback.fragment.adapter != null) {
            CollectListBean item = (CollectListBean) (callback.fragment.adapter.getItem(position));
            if (item != null) {
                Intent intent = new Intent(callback.fragment.getContext(), GoodsDetailActivity.class);
                intent.putExtra("iscollection", true);
                intent.putExtra("goodsId", item.getGoodsid());
                intent.putExtra("id", item.getId());
                // Started for a result with request code 3 so the fragment's onActivityResult sees
                // the return. A result code of 5 reloads the list.
                callback.fragment.startActivityForResult(intent, 3);
            }
        }
    }
}
