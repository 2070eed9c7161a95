/*
 * Pages through a fixed list of network image views, loading each page's image when the pager
 * creates that page. Each titles entry serves as both the page title and the value passed to
 * loadImage, so titles must line up with views by index. Images go through a scaled loader that is
 * sized to the screen width and shares the app's request queue and image cache.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;

import customview.ExNetworkImageView;
import customview.ScaledImageLoader;

import java.util.ArrayList;
import java.util.List;

import utils.ImageCache;
import utils.MyApplication;
import utils.ScreenUtils;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ExNetworkImageView> views;
    private ScaledImageLoader imageLoader;
    private List<String> titles;

    public ImagePagerAdapter(List<ExNetworkImageView> views, Context context, List<String> titles) {
        this.views = views;
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        imageLoader = new ScaledImageLoader(queue, ImageCache.getInstance(),
                ScreenUtils.getScreenWidth(context));
        this.titles = titles;
    }

    public void setTitles(List<String> titles) {
        // The new titles are copied first, so passing the adapter's own list does not empty the
        // source before it is re-added.
        List<String> newTitles = new ArrayList<>(titles);
        this.titles.clear();
        this.titles.addAll(newTitles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The image is requested on every instantiation, so a page that was destroyed and then
        // revisited loads again.
        views.get(position).loadImage(titles.get(position), imageLoader);
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
