/*
 * Shows the home screen as a grid of goods under an optional header of ad banners. When the view
 * is created while online, two ad requests (modular ids 1 and 2) are sent. GoodsListCallback
 * stores their lists and, after both replies, calls loadGoods. The goods reply reaches showGoods,
 * which builds the GoodsAdapter with the ads the first time and appends later pages. Paging state
 * is shared with the callback and HomeScrollListener through package-private fields. If the device
 * was offline, onNetworkConnected resumes from whichever step had not finished.
 */
package app.ui;

import adapter.GoodsAdapter;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javabean.AdBean;
import javabean.GoodsListBean;

import utils.HttpClient;
import utils.NetworkUtils;
import utils.ScreenUtils;
import utils.SignUtils;

public class HomeFragment extends NetworkAwareFragment {

    /**
     * Page size sent as "limit"; GoodsListCallback takes a shorter reply as the last page.
     */
    static final int PAGE_SIZE = 20;
    RecyclerView recycler;
    FloatingActionButton fab;
    // 首页起点page=0
    int page = 0;
    // 当前可见条目的位置
    int lastVisible;
    // 是否可以加载更多,默认为true
    boolean canLoadMore = true;
    // 已完成的请求数量
    int loadedCount = 0;
    /**
     * Kept across view recreation, so the inflated layout and its adapter are reused instead of
     * being rebuilt.
     */
    private View rootView;
    // 适配器
    GoodsAdapter adapter;
    // 网格布局管理器
    GridLayoutManager layoutManager;
    // modularid为1的轮播图数据集合
    List<AdBean> topAds;
    // modularid为2的轮播图数据集合
    List<AdBean> bannerAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_recycler_layout, container, false);
            initViews();
        }
        // A reused rootView can still be attached to its previous container, and Android refuses
        // to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        recycler = (RecyclerView) rootView.findViewById(R.id.home_recycler);
        fab = (FloatingActionButton) rootView.findViewById(R.id.home_fab);
        // 一排显示的条目数
        layoutManager = new GridLayoutManager(getContext(), 2);
        recycler.setLayoutManager(layoutManager);
        // While offline nothing is requested here; onNetworkConnected starts the chain once the
        // connectivity receiver reports a connection.
        if (NetworkUtils.isConnected(getContext())) {
            // 加载两组轮播图
            loadAdvert(1);
            loadAdvert(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after the first goods page is shown, so until then there is no
        // ad timer to start.
        if (adapter != null) {
            adapter.startAdTimer();
        }
    }

    @Override
    protected void onNetworkConnected() {
        // loadedCount is reset to the number of ad requests already done, so goods load only after
        // both ad replies (success or error) arrive. Once goods show, nothing reloads: a second
        // goods load would append the same page again.
        if (adapter != null) {
            return;
        } else if (topAds == null) {
            // 加载轮播图
            loadAdvert(1);
            loadAdvert(2);
            loadedCount = 0;
        } else if (bannerAds == null) {
            loadAdvert(2);
            loadedCount = 1;
        } else if (adapter == null) {
            loadGoods();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same guard as onResume: before the first goods page there is no adapter, so there is no
        // timer to stop.
        if (adapter != null) {
            adapter.stopAdTimer();
        }
    }

    // 加载首页商品
    final void loadGoods() {
        Map<String, String> map = new HashMap<>();
        map.put("SYS_KEY", SignUtils.sign("112233"));
        map.put("state", "1");
        map.put("limit", PAGE_SIZE + "");
        // start is an item offset: page 0 asks for items 0 to 19, and page 2 starts at item 40.
        map.put("start", page * PAGE_SIZE + "");
        map.put("sorttime", "2");
        map.put("sortlook", "2");
        map.put("sortmoney", "2");
        map.put("sortnum", "2");
        Log.e("TAG", "map=" + map.toString());
        // isAd false with modular id -1 tells GoodsListCallback that this is a goods request.
        requestData("vblgoods/page.do", map, false, -1);
    }

    private void loadAdvert(int modularId) {
        Map<String, String> map = new HashMap<>();
        map.put("SYS_KEY", SignUtils.sign("112233"));
        map.put("plateid", "1");
        map.put("modularid", modularId + "");
        requestData("vblgoodsadvert/grid.do", map, true, modularId);
    }

    private void requestData(String path, Map<String, String> params, boolean isAd, int modularId) {
        HttpClient client = HttpClient.getInstance();
        // Every request uses the same base URL; the path picks the endpoint.
        Request request = client.buildRequest(
                "http://serverapp.shop.example/app/" + path,
                params);
        client.enqueue(getContext(), request, new GoodsListCallback(this, isAd, modularId));
    }

    void showGoods(List<GoodsListBean> list) {
        // Only the first non-empty goods reply builds the adapter and wires the listeners. The
        // header view is inflated only when at least one ad list has items; otherwise null is
        // passed.
        if (adapter == null) {
            View headView = null;
            if (topAds != null && topAds.size() > 0 ||
                    bannerAds != null && bannerAds.size() > 0) {
                headView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.header_layout, null, false);
            }
            adapter = new GoodsAdapter(
                    getActivity(), list, headView,
                    ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) / 2,
                    topAds, bannerAds);
            recycler.setAdapter(adapter);
            adapter.setHeaderListener(new MenuToggleListener(this));
            // 首页recycler的滚动监听
            recycler.setOnScrollListener(new HomeScrollListener(this));
            adapter.setClickListener(new GoodsItemClickListener(this));
            // Fab的默认点击事件
            fab.setOnClickListener(new ScrollTopClickListener(this));
        } else {
            // Later pages are appended to the existing adapter.
            adapter.addGoods(list);
        }
    }
}
