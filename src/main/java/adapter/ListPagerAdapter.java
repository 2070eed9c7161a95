/*
 * Drives a pager in which each page holds a SwipeRefreshLayout and a RecyclerView, filled from the
 * server as goods (pageType 1), buyer orders (pageType 2) or activities (any other value).
 * instantiateItem records each page's views by position, resets that page's paging state and
 * starts a load. requestData sends the request with a ListResponseCallback, which passes the rows
 * back to an apply method, or to a hint method when nothing came back. pageOffsets and
 * hasMoreFlags are shared with the scroll, refresh and callback classes. They are keyed by
 * currentType ^ position for goods, mapTabToFlag(position) for orders and position for activities.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.OnHintClickListener;
import callback.OnPageItemClickListener;
import callback.PageListener;

import javabean.ActiveListBean;
import javabean.BuyerOrderBean;
import javabean.GoodsListBean;

import customview.DividerItemDecoration;
import utils.HttpClient;
import utils.MyApplication;
import utils.ScreenUtils;
import utils.SignUtils;

import ralvivel.GoodsDetailActivity;

public class ListPagerAdapter extends PagerAdapter implements OnPageItemClickListener{

    //SparseArray对象，用于存放RecyclerView和分页码的对应关系
    SparseArray<RecyclerView> recyclerViews;
    /**
     * The sort type of the goods now shown. It is XORed with a page position to key that page's
     * paging state, so with type 0 the keys equal the positions.
     */
    int currentType = 0;
    /**
     * Swipe layouts stored by page position, used to show and stop the loading spinner.
     */
    SparseArray<SwipeRefreshLayout> refreshLayouts;

    /**
     * 服务器数据获取更多数据分页码
     */
    SparseIntArray pageOffsets;
    /**
     * Records whether more rows may exist for a paging key. It is cleared when a response brings
     * fewer than 10 rows, and it is checked before each load-more.
     */
    SparseBooleanArray hasMoreFlags;
    /**
     * 1 selects goods pages, 2 selects order pages, and any other value selects activity pages.
     */
    int pageType;
    /**
     * Starts true. For goods pages it picks a two-column grid with GoodsAdapter rather than a
     * linear list with LinearGoodsAdapter, and it decides which layout manager type the scroll
     * code casts to.
     */
    boolean gridMode;
    Context context;

    //每页获取数据个数
    private static final int goodsPageSize = 20;
    /**
     * The number of rows asked for per load on order and activity pages; the start row is the
     * offset times this.
     */
    private static final int pageLimit = 10;
    /**
     * Sent as classparentid on goods requests unless it is null or "0".
     */
    private String classParentId;
    OnHintClickListener hintClickListener;
    PageListener pageListener;
    private List<View> pageViews;
    private List<String> pageTitles;

    /**
     * pageTitles is indexed by the same positions as pageViews, so it needs at least as many
     * entries.
     */
    public ListPagerAdapter(Context context, List<View> pageViews, List<String> pageTitles,
                            int pageType) {
        super();
        this.context = context;
        this.pageViews = pageViews;
        this.pageTitles = pageTitles;
        gridMode = true;
        this.pageType = pageType;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // setGridMode or setClassParentIdAndReload may have set the caches to null, so they are
        // recreated before any put below.
        initCaches();
        container.addView(pageViews.get(position));
        View view = pageViews.get(position);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.refresh_recyclerview);

        if(recyclerViews == null) {
            recyclerViews = new SparseArray<>();
        }
        // Dropping the adapter means the first response builds a fresh adapter and scroll
        // listener, because the apply methods create them only when none is set.
        recyclerView.setAdapter(null);
        recyclerViews.put(position, recyclerView);  //按不同分页码放入对象，方便下次判断显示哪个RecyclerView
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);

        if(refreshLayouts == null) {
            refreshLayouts = new SparseArray<>();
        }
        refreshLayouts.put(position, refreshLayout);  //按不同分页码放入对象，方便下次判断显示哪个SwipeRefreshLayout
        LinearLayoutManager layoutManager = null;
        //如果是商品界面类型（按时间、价格、浏览量、销量等）
        if(pageType == 1) {
            // Goods paging starts again at offset 0 with more rows assumed. For example, type 3 at
            // position 1 uses key 2.
            pageOffsets.put(currentType ^ position, 0);
            hasMoreFlags.put(currentType ^ position, true);

            refreshLayout.setOnRefreshListener(new PageRefreshListener(this, position));
            if(gridMode) {
                // Two columns, matching the half screen width that applyGoodsList gives each
                // GoodsAdapter cell.
                layoutManager = new GridLayoutManager(context, 2);
            } else {
                layoutManager = new LinearLayoutManager(context);
            }
            // Passing refresh as true makes the response replace the list and scroll back to the
            // top.
            loadGoodsList(currentType, position, true);
        } else {
            refreshLayout.setRefreshing(false);
            // Both the start and the end of the spinner are placed 60 below the screen height that
            // ScreenUtils reports.
            refreshLayout.setProgressViewOffset(true, ScreenUtils.getScreenHeight(context)-60,
                    ScreenUtils.getScreenHeight(context)-60);
            if(pageType == 2) {
                // Orders page under mapTabToFlag rather than position; a page built again starts
                // from the first orders.
                pageOffsets.put(mapTabToFlag(position), 0);
                hasMoreFlags.put(mapTabToFlag(position), true);
                loadOrders(position);
            } else {
                // Activity pages key their paging state by position.
                pageOffsets.put(position, 0);
                hasMoreFlags.put(position, true);
                loadActivities(position);
            }
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            layoutManager = new LinearLayoutManager(context);

            if(pageType != 2) {
                recyclerView.setAdapter(null);
            }
        }
        recyclerView.setLayoutManager(layoutManager);
        return pageViews.get(position);
    }

    /**
     * 重置滚动位置（让Recycleview重新定位）
     */
    public void resetScrollPosition(int type) {
        // Scrolls the page at this position to its last visible item. The cast follows gridMode,
        // so the page's layout manager must match it. Nothing happens for a position that has no
        // stored view.
        RecyclerView recyclerView = recyclerViews.get(type);

        if(recyclerView != null) {
            if(gridMode) {
                recyclerView.scrollToPosition(((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition());
            } else {
                recyclerView.scrollToPosition(((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition());
            }
        }
    }

    /**
     * Called by ListResponseCallback with non-empty rows. The first result for a page creates the
     * adapter, with this class as its click listener, and attaches GoodsScrollListener. Later
     * results replace the list and jump to the top when refresh is true, and append otherwise.
     */
    void applyGoodsList(List<GoodsListBean> goods, boolean refresh, int pageIndex) {
        RecyclerView recyclerView = recyclerViews.get(pageIndex);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if(adapter == null) {
            if (gridMode) {
                // Each grid cell gets half the screen width, one cell per column.
                adapter = new GoodsAdapter(context, goods, null, ScreenUtils.getScreenWidth(context) / 2, null, null);
                ((GoodsAdapter) adapter).setClickListener(this);
            } else {
                adapter = new LinearGoodsAdapter(context, goods);
                ((LinearGoodsAdapter) adapter).setClickListener(this);
            }
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new GoodsScrollListener(this, pageIndex));
        } else {
            // These casts match because switching gridMode rebuilds every page, and
            // instantiateItem clears the old adapter first.
            if(gridMode) {
                GoodsAdapter goodsAdapter = (GoodsAdapter) adapter;

                if (refresh) {
                    goodsAdapter.replaceGoods(goods);
                    recyclerView.scrollToPosition(0);
                } else {
                    goodsAdapter.addGoods(goods);
                }
            } else {
                LinearGoodsAdapter linearGoodsAdapter = (LinearGoodsAdapter) adapter;

                if (refresh) {
                    linearGoodsAdapter.replaceGoods(goods);
                    recyclerView.scrollToPosition(0);
                } else {
                    linearGoodsAdapter.addGoods(goods);
                }
            }
        }
    }


    public void scrollToTop(int type) {
        // Expects recyclerViews to hold a view for this position. The array is null after
        // setGridMode until the pages are rebuilt.
        recyclerViews.get(type).scrollToPosition(0);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. Its recyclerViews and refreshLayouts entries stay and are
        // overwritten when the page is built again.
        container.removeView(pageViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    public void setGridMode(boolean gridMode) {
        // Setting all caches to null and notifying, while getItemPosition returns POSITION_NONE,
        // makes the pager destroy and rebuild every page. Each list then restarts at offset 0 with
        // the new layout.
        this.gridMode = gridMode;
        recyclerViews = null;
        refreshLayouts = null;
        pageOffsets = null;
        hasMoreFlags = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged rebuild all pages instead of keeping the
        // existing ones.
        return POSITION_NONE;
    }

    @Override
    public void onItemClick(int position, Object bean) {
        // Only the goods adapters use this class as their click listener, so bean is a
        // GoodsListBean. Opens that item's detail screen with iscollection set to false.
        Intent intent = new Intent(context, GoodsDetailActivity.class);

        intent.putExtra("iscollection", false);
        intent.putExtra("goodsId", ((GoodsListBean)bean).getGoodsid());
        context.startActivity(intent);
    }

    public void refreshAdapters() {
        // Only order pages hold OrderAdapters. The countdown on each page is stopped, and pages
        // whose list has no adapter yet are skipped.
        if(pageType == 2) {
            for (View view : pageViews) {
                OrderAdapter adapter = (OrderAdapter) ((RecyclerView) view.findViewById(R.id.refresh_recyclerview)).getAdapter();

                if (adapter != null) {
                    adapter.stopCountdown();
                }
            }
        }
    }


    /**
     * 初始化缓存的数据
     */
    private void initCaches() {
        // Both maps are always set to null together, so checking pageOffsets alone decides whether
        // to recreate them.
        if(pageOffsets == null) {
            // 用于存放不同tab下面数据的SparseIntArray对象
            pageOffsets = new SparseIntArray();
            // 用于存放当前tab中是否还有更多数据的SparseBooleanArray对象
            hasMoreFlags = new SparseBooleanArray();
        }
    }


    /**
     * 预加载前一页面和后一页面数据
     */
    public void prefetchPages(int position, boolean isOrder) {
        // 加载当前tab页面的内容
        loadPageData(position, isOrder);
        // 加载position之前前一个tab页面的内容
        if (position - 1 >= 0) {
            // Example: orders at position 4 load tabs 4 and 3, and activities at position 0 load
            // tabs 0 and 1.
            loadPageData(position - 1, isOrder);
        }
        // 加载position之后一个tab页面的内容
        if (position + 1 <= (isOrder ? 4 : 2)) {
            // The highest tab loaded is 4 for orders and 2 for activities.
            loadPageData(position + 1, isOrder);
        }
    }

    private void loadPageData(int position, boolean isOrder) {
        // Each load starts at offset 0 with more rows assumed, so the tab is reloaded from its
        // first rows and its list is replaced.
        if(isOrder) {
            pageOffsets.put(mapTabToFlag(position), 0);
            hasMoreFlags.put(mapTabToFlag(position), true);
            loadOrders(position);
        } else {
            pageOffsets.put(position, 0);
            hasMoreFlags.put(position, true);
            loadActivities(position);
        }
    }

    public SparseArray<RecyclerView> getRecyclerViews() {
        // Returns the field itself, which is null after setGridMode until a page is built.
        return this.recyclerViews;
    }

    public void setClassParentIdAndReload(String classParentId) {
        // Resets only the paging maps and rebuilds the pages. instantiateItem then recreates the
        // maps and reloads goods with the new classparentid.
        this.classParentId = classParentId;
        pageOffsets = null;
        hasMoreFlags = null;
        notifyDataSetChanged();
    }

    public void setClassParentId(String classParentId) {
        // Stores the id without reloading; the next goods request sends it.
        this.classParentId = classParentId;
    }

    /**
     * 从服务器获取商品列表
     */
    public void loadGoodsList(int type, int pageIndex, boolean refresh) {
        // A new sort type resets paging for positions 0 and 1 under the new keys. For example,
        // switching to type 5 resets keys 5 and 4.
        if(type != currentType) {
            currentType = type;
            hasMoreFlags.put(currentType^0, true);
            hasMoreFlags.put(currentType^1, true);
            pageOffsets.put(currentType^0, 0);
            pageOffsets.put(currentType^1, 0);
        }
        // Position 0 sends state 1, and every other position sends state 0.
        String state = pageIndex == 0 ? "1" : "0";
        Map<String, String> params = new HashMap<>();

        // Every request in this class carries a SYS_KEY made by SignUtils.sign.
        params.put("SYS_KEY", SignUtils.sign("112233"));

        if(classParentId != null && !classParentId.equals("0")) {
            params.put("classparentid", classParentId);
        }

        params.put("state", state);
        params.put("limit", String.valueOf(goodsPageSize));
        // The start row is the offset times 20, so offset 2 asks from row 40.
        params.put("start", pageOffsets.get(currentType^pageIndex)*goodsPageSize+"");
        // All four sort fields default to 2. Types 3 to 10 each override exactly one of them, for
        // example type 6 sets sorttime to 0, and every other type keeps the defaults.
        params.put("sorttime", "2");
        params.put("sortlook", "2");
        params.put("sortmoney", "2");
        params.put("sortnum", "2");
        if(type == 3) {
            params.put("sortmoney", "1");
        } else if(type == 4) {
            params.put("sortmoney", "0");
        } else if(type == 5) {
            params.put("sorttime", "1");
        } else if(type == 6) {
            params.put("sorttime", "0");
        } else if(type == 7) {
            params.put("sortlook", "0");
        } else if(type == 8) {
            params.put("sortlook", "1");
        } else if(type == 9) {
            params.put("sortnum", "0");
        } else if(type == 10) {
            params.put("sortnum", "1");
        }
        requestData("vblgoods/page.do", params, pageIndex, refresh, type);
    }

    public void loadOrders(int pageIndex) {
        // Position 0 maps to -1, and in that case no flag parameter is sent.
        int flag = mapTabToFlag(pageIndex);

        // SparseIntArray.get returns 0 for a missing key. So both a first load and any reload from
        // offset 0 mark the tab as having more rows.
        if(pageOffsets.get(flag) == 0) {
            pageOffsets.put(flag, 0);
            hasMoreFlags.put(flag, true);
        }
        Map<String, String> params = new HashMap<>();

        params.put("SYS_KEY", SignUtils.sign("112233"));

        if(flag != -1) {
            params.put("flag", flag + "");
        }
        params.put("limit", String.valueOf(pageLimit));
        // The start row is the offset times 10, so offset 3 asks from row 30.
        params.put("start", pageOffsets.get(flag)*pageLimit+"");

        String userAccount = MyApplication.getInstance().getUserAccount();
        // Without a logged-in account, no request is made.
        if(userAccount != null) {
            params.put("buyeruid", userAccount);
            // refresh is always true here. applyOrderList chooses between replacing and appending
            // by the tab's offset instead.
            requestData("buyers/listOrder.do", params, pageIndex, true, -1);
        }
    }

    public void loadActivities(int pageIndex) {
        Map<String, String> params = new HashMap<>();

        params.put("SYS_KEY", SignUtils.sign("112233"));
        String userId = MyApplication.getInstance().getUserAccount();

        if(userId != null) {
            params.put("userid", userId);
        } else {
            // Without a user id, no request is sent.
            return;
        }
        // Position 0 sends goodsType -1, position 1 sends 0, and any other position sends 1.
        if(pageIndex == 0) {
            params.put("goodsType", "-1");
        } else if(pageIndex == 1) {
            params.put("goodsType", "0");
        } else {
            params.put("goodsType", "1");
        }
        params.put("limit", String.valueOf(pageLimit));
        params.put("start", pageOffsets.get(pageIndex)*pageLimit+"");
        requestData("vblgoods/getActivityList.do", params, pageIndex, true, -1);
    }

    final int mapTabToFlag(int position) {
        // Positions 1 to 4 map to 0, 3, 6 and 5, and any other position, including 0, gives -1.
        // The results are all different, so each order tab keeps its own paging key.
        int flag = -1;

        if(position == 1) {
            flag = 0;
        } else if(position == 2) {
            flag = 3;
        } else if(position == 3) {
            flag = 6;
        } else if(position == 4) {
            flag = 5;
        }
        return flag;
    }

    private void requestData(String url, Map<String, String> params, int pageIndex, boolean refresh, int type) {
        HttpClient httpClient = HttpClient.getInstance();
        // Joins the path to a fixed server base address. The reply goes to a ListResponseCallback
        // that holds refresh and the page position.
        Request request = httpClient.buildRequest("https://serverapp.shop.example/app/" + url, params);
        httpClient.enqueue(context, request, new ListResponseCallback(this, refresh, pageIndex));
    }

    void applyOrderList(List<BuyerOrderBean> orders, int pageIndex) {
        // Called with a non-empty order list. The first result swaps the empty hint for the list,
        // then builds the adapter, the scroll listener and a delete callback that reloads nearby
        // tabs.
        RecyclerView recyclerView = recyclerViews.get(pageIndex);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if(adapter == null) {
            showOrderHint(pageIndex, true);
            adapter = new OrderAdapter(context, orders);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new OrderScrollListener(this, pageIndex));
            ((OrderAdapter) adapter).setDeleteCallback(new OrderReloadListener(this, pageIndex));
        } else {
            OrderAdapter orderAdapter = (OrderAdapter)adapter;

            // Load-more raises the offset before it requests, so a nonzero offset here means the
            // orders are appended.
            if(pageOffsets.get(mapTabToFlag(pageIndex)) == 0) {
                orderAdapter.replaceOrders(orders);
            } else {
                orderAdapter.appendOrders(orders);
            }
        }
    }

    /**
     * Follows the same flow as applyOrderList for activity pages, but keyed by position. The
     * adapter's change listener reloads nearby tabs.
     */
    void applyActivityList(List<ActiveListBean> items, int pageIndex) {
        RecyclerView recyclerView = recyclerViews.get(pageIndex);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if(adapter == null) {
            showActivityHint(pageIndex, true);
            adapter = new ActiveListAdapter(context, items);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new ActivityScrollListener(this, pageIndex));
            ((ActiveListAdapter) adapter).setListener(new ActivityReloadListener(this, pageIndex));
        } else {
            ActiveListAdapter activityAdapter = (ActiveListAdapter)adapter;

            if(pageOffsets.get(pageIndex) == 0) {
                activityAdapter.replaceItems(items);
            } else {
                activityAdapter.addItems(items);
            }
        }
    }

    public void setPageListener(PageListener listener) {
        // GoodsScrollListener uses this to report whether the list is scrolled past item 20.
        this.pageListener = listener;
    }

    public void setHintClickListener(OnHintClickListener listener) {
        // Called when the go link on an empty order hint is clicked.
        this.hintClickListener = listener;
    }

    /**
     * When has is true, the hint is hidden and the list shown; when false, the reverse happens and
     * the tab's hint text is chosen. Visibility is changed only when it differs.
     */
    final void showOrderHint(int pageIndex, boolean has) {
        View pageView = pageViews.get(pageIndex);
        SwipeRefreshLayout refreshLayout = refreshLayouts.get(pageIndex);
        LinearLayout hintLayout = (LinearLayout) pageView.findViewById(R.id.hint_linear);
        boolean showGo = false;
        int hintResource = 0;

        if(has) {
            if(hintLayout.getVisibility() == View.VISIBLE) {
                hintLayout.setVisibility(View.GONE);
            }
            if(refreshLayout.getVisibility() == View.GONE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if(hintLayout.getVisibility() == View.GONE) {
                hintLayout.setVisibility(View.VISIBLE);
            }
            if(refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.setVisibility(View.GONE);
            }

            // pageIndex is expected in 0 to 4, the only tabs with a hint string here. Tabs 0, 1
            // and 4 also show the go link.
            switch(pageIndex) {
                case 0:
                    hintResource = R.string.not_order_hint_1;
                    showGo = true;
                    break;
                case 1:
                    hintResource = R.string.not_order_hint_2;
                    showGo = true;
                    break;
                case 2:
                    hintResource = R.string.not_order_hint_3;
                    showGo = false;
                    break;
                case 3:
                    hintResource = R.string.not_order_hint_4;
                    showGo = false;
                    break;
                case 4:
                    hintResource = R.string.not_order_hint_5;
                    showGo = true;
                    break;
            }
            TextView hintText = (TextView)hintLayout.findViewById(R.id.hit_Text);
            TextView goText = (TextView)hintLayout.findViewById(R.id.go_shopping);
            if(showGo) {
                if(goText.getVisibility() == View.GONE) {
                    goText.setVisibility(View.VISIBLE);
                }
                goText.setOnClickListener(new HintClickListener(this));
            } else {
                if(goText.getVisibility() == View.VISIBLE) {
                    goText.setVisibility(View.GONE);
                }
            }
            hintText.setText(context.getResources().getString(hintResource));
        }
    }

    /**
     * Toggles visibility the same way as showOrderHint, but the hint is a single TextView. Every
     * position from 2 upward shares the third text.
     */
    final void showActivityHint(int pageIndex, boolean has) {
        View pageView = pageViews.get(pageIndex);
        SwipeRefreshLayout refreshLayout = refreshLayouts.get(pageIndex);
        TextView hintText = (TextView) pageView.findViewById(R.id.hit_Text);

        if(has) {
            if(hintText.getVisibility() == View.VISIBLE) {
                hintText.setVisibility(View.GONE);
            }
            if(refreshLayout.getVisibility() == View.GONE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if(hintText.getVisibility() == View.GONE) {
                hintText.setVisibility(View.VISIBLE);
            }
            if(refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.setVisibility(View.GONE);
            }

            if(pageIndex == 0) {
                hintText.setText(context.getResources().getString(R.string.not_active_hint_1));
            } else if(pageIndex == 1) {
                hintText.setText(context.getResources().getString(R.string.not_active_hint_2));
            } else {
                hintText.setText(context.getResources().getString(R.string.not_active_hint_3));
            }
        }
    }
}
