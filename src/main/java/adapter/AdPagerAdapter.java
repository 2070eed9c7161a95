/*
 * Feeds a ViewPager banner from a caller-owned list of image views paired by index with a list of
 * ad beans. Each page shown loads its ad image through one shared network loader and gets a click
 * listener for its index. The page count follows the view list, so the ad list must hold at least
 * as many entries as there are views.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;

import customview.ExNetworkImageView;
import customview.NetworkImageLoader;

import java.util.List;

import javabean.AdBean;

import utils.ImageCache;
import utils.MyApplication;

//ViewPager的广告条
public class AdPagerAdapter extends PagerAdapter {
     private List<ExNetworkImageView> adViews;
     List<AdBean> ads;

    private NetworkImageLoader imageLoader;
    Context context;

    public AdPagerAdapter(List<ExNetworkImageView> imageViewList, Context context,List<AdBean> ads){
        this.adViews=imageViewList;
        this.ads=ads;
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        ImageCache imageCache=ImageCache.getInstance();
        imageLoader = new NetworkImageLoader(requestQueue,imageCache,0);
        this.context=context;
    }

    public void setAds(List<AdBean> ads){
        // Clears and refills the same list object rather than swapping the reference, so the list
        // passed to the constructor is kept and updated in place.
        this.ads.removeAll(this.ads);
        this.ads.addAll(ads);
        notifyDataSetChanged();
    }

    public void addAdView(ExNetworkImageView view){
        adViews.add(view);
    }

    @Override
    public int getCount() {
        return adViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
         viewGroup.removeView(adViews.get(i));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        ExNetworkImageView view= adViews.get(i);
        view.setImageUrl(MyApplication.getInstance().getAdvertImageUrl() + ads.get(i).getUrl(),imageLoader);

        // 广告添加点击事件
        view.setOnClickListener(new AdClickListener(this,i));
        viewGroup.addView(adViews.get(i));
        return adViews.get(i);

    }

    @Override
    public int getItemPosition(Object object) {
       // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
       // so new ads reload their images.
       return POSITION_NONE;
    }
}
