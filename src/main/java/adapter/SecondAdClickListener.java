/*
 * Opens the goods detail screen for the second top ad's click id when its header image is tapped;
 * an empty id does nothing.
 */
package adapter;

import android.view.View;

class SecondAdClickListener implements View.OnClickListener {
    final GoodsAdapter owner;

    SecondAdClickListener(GoodsAdapter goodsAdapter) {
        owner = goodsAdapter;
    }

    @Override
    public void onClick(View view) {
        String goodsId = owner.topAds.get(1).getClickip();
        if (!goodsId.isEmpty()) owner.openGoodsDetail(goodsId);
    }
}
