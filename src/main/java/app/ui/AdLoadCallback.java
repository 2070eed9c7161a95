/*
 * Handles the reply to an advert request for a CommodityFragment. The reply's "rows" array is
 * parsed into AdBean items. A non-empty list either builds the banner pager and its dot row on the
 * first load, or reshapes them on later loads. The callback writes straight into the fragment's
 * fields (rootView, dotsContainer, adPager, adPagerAdapter) and calls its view helpers, so the
 * fragment's root view must exist before a reply arrives. The fragment's auto-scroll timer is
 * stopped before any view changes and started again afterwards.
 */
package app.ui;

import adapter.AdPagerAdapter;
import customview.ExNetworkImageView;
import customview.RequestCallback;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.my.myapplication.R;

import java.util.ArrayList;
import java.util.List;

import javabean.AdBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;
import utils.PageTransformer;

class AdLoadCallback extends RequestCallback {
    private final CommodityFragment owner;

    AdLoadCallback(CommodityFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String error) {
        // The error text from the request layer is shown as is; nothing is retried here.
        Toast.makeText(owner.getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(String result) {
        Log.e("TAG", "urls=" + result);
        // json转成list
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("rows");
            List<AdBean> list = JsonUtils.parseList(array, AdBean.class);
            // An empty rows list leaves the pager, the dots and the timer untouched, so a timer
            // that is already running keeps running.
            if (list.size() > 0) {
                // Stopping the timer first keeps its page flips from running while the adapter and
                // dots are being rebuilt.
                owner.stopTimer();
                // adPagerAdapter doubles as the "pager already built" flag: null means this is the
                // first successful load.
                if (owner.adPagerAdapter == null) {
                    owner.dotsContainer = (LinearLayout) owner.rootView
                            .findViewById(R.id.commodity_ad_index);
                    List<ExNetworkImageView> banners = new ArrayList<>();
                    // 添加图片
                    for (int i = 0; i < list.size(); i++) {
                        // One banner view and one dot are added per ad. banners.size() == 1 is
                        // true only on the first pass, so only the first dot is marked selected:
                        // three ads give selected, plain, plain.
                        banners.add(owner.createBannerView());
                        // 添加圆点
                        owner.dotsContainer.addView(
                                owner.createDotView(banners.size() == 1));
                    }
                    owner.adPager = (ViewPager) owner.rootView
                            .findViewById(R.id.top_image_viewpager);
                    owner.adPagerAdapter = new AdPagerAdapter(
                            banners, owner.getContext(), list);
                    owner.adPager.setAdapter(owner.adPagerAdapter);
                    // The fragment itself is registered as the page-change listener for the pager.
                    owner.adPager.addOnPageChangeListener(owner);
                    owner.adPager.setPageTransformer(
                            true, new PageTransformer());
                } else {
                    // On a reload the dots are rebuilt from scratch to match the new ad count.
                    // Banner views are only added, when the index reaches the adapter's current
                    // count, and are never removed here.
                    owner.dotsContainer.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                        owner.dotsContainer.addView(owner.createDotView(i == 0));
                        if (i >= owner.adPagerAdapter.getCount()) {
                            owner.adPagerAdapter.addAdView(owner.createBannerView());
                        }
                    }
                    owner.adPagerAdapter.setAds(list);
                }

                // Reached on both paths, so auto-scroll resumes over the new pages.
                owner.startTimer();
            }
        } catch (JSONException e) {
            // Reached when the reply is not a JSON object or has no "rows" array; the existing
            // pager is left as it was.
            Toast.makeText(owner.getContext(),
                    owner.getContext().getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
