/*
 * Opens the goods detail screen for the ad at a fixed position in the pager's ad list, passing
 * that ad's click value as goodsId; an empty value makes the click do nothing.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import javabean.AdBean;

import ralvivel.GoodsDetailActivity;

// 广告点击事件
class AdClickListener implements View.OnClickListener {
    final AdPagerAdapter pager;
    final int index;

    AdClickListener(AdPagerAdapter pager, int index) {
        this.pager=pager;
        this.index=index;
    }

    @Override
    public void onClick(View v) {
        String gid=pager.ads.get(index).getClickip();
        if (!gid.isEmpty()){
            Intent jump=new Intent(pager.context, GoodsDetailActivity.class);
            jump.putExtra("goodsId",gid);
            pager.context.startActivity(jump);
        }
    }
}
