/*
 * Shows a goods list split across two ViewPager pages, each an inflated refresh_recycler_layout
 * held by a ListPagerAdapter, with a top TabLayout bound to the pager and a second tab row that
 * picks the sort order. Selecting or reselecting a sort tab becomes a sort code passed to
 * loadGoodsList for pages 0 and 1; priceSortState and the tab views' tags remember the current
 * direction so a reselect can flip it. loadGridPlate requests banner grid data with a plate id
 * derived from the activity's class id or selected index, and AdLoadCallback receives the reply. A
 * Timer posts banner ticks through the UI handler every five seconds between startTimer and
 * stopTimer, and page jumps asked for through scrollToPage wait until onResume.
 */
package app.ui;

import adapter.AdPagerAdapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import customview.ExNetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import adapter.ListPagerAdapter;
import utils.HttpClient;
import utils.SignUtils;
import ralvivel.MainActivity;

public class CommodityFragment extends NetworkAwareFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager pager;
    View rootView;
    private TabLayout tabLayout;
    private TabLayout classifyTabs;
    private ImageButton orientationButton;
    private ListPagerAdapter adapter;
    FloatingActionButton fab;
    LinearLayout dotsContainer;
    private Timer timer;
    AdPagerAdapter adPagerAdapter;
    /**
     * Set by scrollToPage and consumed in onResume, which then moves the pager to pendingPage.
     */
    private boolean pendingScroll;
    private int pendingPage;
    /**
     * True when onCreateView reuses the cached view, telling onResume to reset the current page's
     * scroll position.
     */
    private boolean refreshed;
    /**
     * Grid layout is the starting mode; the orientation button toggles it.
     */
    private boolean gridMode = true;
    /**
     * 价格排序状态
     */
    private int priceSortState = 0;
    /**
     * Position of the banner dot currently enabled, so onPageSelected can disable it when another
     * page is picked.
     */
    private int lastDot = 0;
    int currentPage = 0;
    /**
     * Created with the fragment, so its posts run on the thread that built it; AdvertTimerTask
     * uses it to leave the Timer thread.
     */
    private Handler handler = new Handler();
    private boolean autoScrollEnabled = true;
    ViewPager adPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view hierarchy is built once and cached across view re-creation; a second call only
        // sets refreshed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.commodity_layout, container, false);
            initViews();
        } else {
            refreshed = true;
        }
        // Detach the cached view from any earlier container, because giving a view a second parent
        // throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        pager = (ViewPager) rootView.findViewById(R.id.commodity_recyclerview);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        classifyTabs = (TabLayout) rootView.findViewById(R.id.classify_tabs);
        orientationButton = (ImageButton) rootView.findViewById(R.id.orientation);
        fab = (FloatingActionButton) rootView.findViewById(R.id.commodity_fab);
        orientationButton.setOnClickListener(this);
        fab.setOnClickListener(this);
        // Two list pages are inflated here; setupTabs hands them to the ListPagerAdapter it
        // creates.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            views.add(LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycler_layout, null));
        }
        // Must come before pager.setAdapter: this non-icon setupTabs call is what creates adapter,
        // which would otherwise still be null there.
        setupTabs(R.array.top_navigation, tabLayout, false, views);
        // The classify row gets custom TextView tabs, which the tab listener methods cast and
        // recolor.
        setupTabs(R.array.classify, classifyTabs, true, null);
        classifyTabs.setOnTabSelectedListener(this);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // When the activity reports categories disabled, the pager opens on page 1 instead of 0.
        if (!((MainActivity) getActivity()).isCategoryEnabled()) {
            pager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // scrollToPage only records the page; the jump happens here, and the request is then
        // cleared.
        if (pendingScroll) {
            pager.setCurrentItem(pendingPage);
            pendingPage = 0;
            pendingScroll = false;
        }
        // After a reused view, restores the scroll position of the page now showing; refreshed is
        // cleared in every case.
        if (refreshed && adapter != null) {
            adapter.resetScrollPosition(pager.getCurrentItem());
        }
        refreshed = false;
    }

    @Override
    protected void onNetworkConnected() {
        MainActivity activity = (MainActivity) getActivity();
        int selectedIndex = activity.getSelectedIndex();
        // Banner data is requested only while adPagerAdapter is still null. The plate id is "10"
        // for selected index 0, otherwise index + 1, so index 2 gives "3".
        if (adPagerAdapter == null) {
            StringBuilder builder = new StringBuilder();
            if (selectedIndex == 0) {
                builder.append("10");
            } else {
                builder.append(selectedIndex + 1);
            }
            builder.append("");
            loadGridPlate(builder.toString());
        }
        // Reads pages 0 and 1 of the array; if neither list has an adapter yet, nothing has
        // loaded, so the adapter reloads for the activity's class id.
        SparseArray<RecyclerView> array = this.adapter.getRecyclerViews();
        if (array.get(0).getAdapter() == null && array.get(1).getAdapter() == null) {
            this.adapter.setClassParentIdAndReload(activity.getClassId());
        }
    }

    private void setupTabs(int id, TabLayout tab, boolean iconShow, List<View> views) {
        List<String> tabTitles =
                Arrays.asList(getResources().getStringArray(id));
        for (int i = 0; i < tabTitles.size(); i++) {
            // Icon rows get custom TextViews from createTabView; plain rows get text-only tabs.
            if (iconShow) {
                tab.addTab(tab.newTab().setCustomView(createTabView(tabTitles.get(i), i)));
            } else {
                tab.addTab(tab.newTab().setText(tabTitles.get(i)));
            }
        }
        // Only the plain-tab call builds the adapter, passing it the page views and the tab
        // titles.
        if (!iconShow) {
            adapter = new ListPagerAdapter(getContext(), views, tabTitles, 1);
            String classId = ((MainActivity) getActivity()).getClassId();
            // classId must parse as an int unless it is "0". The plate id is the class id plus
            // one, added as ints before the string concatenation: "4" gives 5, then "5"; "0" maps
            // to "10" instead.
            if (!classId.equals("0")) {
                adapter.setClassParentId(classId);
                loadGridPlate(Integer.parseInt(classId) + 1 + "");
            } else {
                loadGridPlate("10");
            }
            adapter.setPageListener(new VisibilityListener(this));
        }
    }

    public void loadPageItems(String id, int pageIndex) {
        // Reloading is skipped while the adapter isn't built, but the banner request still goes
        // out; the plate id is pageIndex + 1, so page 0 requests "1".
        if (adapter != null) {
            adapter.setClassParentIdAndReload(id);
        }
        loadGridPlate(pageIndex + 1 + "");
    }

    public void scrollToPage(int pageIndex) {
        // Marks a pending jump only when the pager shows another page; pendingPage is recorded
        // either way, but onResume ignores it without the flag.
        pendingScroll = pager.getCurrentItem() != pageIndex;
        pendingPage = pageIndex;
    }

    public boolean isFirstPage() {
        return pager.getCurrentItem() == 0;
    }


    final ExNetworkImageView createBannerView() {
        ExNetworkImageView imageView = new ExNetworkImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private TextView createTabView(String label, int id) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(label);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // Tab 0 starts in the highlight colour and tab 1 carries the neutral price-sort icon;
        // other tabs are plain text.
        if (id == 0) {
            textView.setTextColor(Color.parseColor("#ff8081"));
        } else if (id == 1) {
            Drawable sortIcon = getResources().getDrawable(R.mipmap.price_sort_not);
            // setCompoundDrawables needs explicit bounds, here the drawable's minimum size.
            sortIcon.setBounds(0, 0, sortIcon.getMinimumWidth(), sortIcon.getMinimumHeight());
            textView.setCompoundDrawables(null, null, sortIcon, null);
        }
        return textView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the enabled dot: the new position is enabled, the previous one disabled, and
        // lastDot advances to the new position.
        currentPage = position;
        dotsContainer.getChildAt(position).setEnabled(true);
        dotsContainer.getChildAt(lastDot).setEnabled(false);
        lastDot = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.orientation) {
            // Flips between grid and list, swaps the button icon to match and passes the mode to
            // the adapter.
            gridMode = !gridMode;
            if (gridMode) {
                orientationButton.setImageResource(R.mipmap.grid_icon);
            } else {
                orientationButton.setImageResource(R.mipmap.list_icon);
            }
            adapter.setGridMode(gridMode);
        } else if (id == R.id.commodity_fab) {
            // Scrolls the visible page's list to the top and hides the button.
            adapter.scrollToTop(pager.getCurrentItem());
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        view.setTextColor(Color.parseColor("#ff8081"));
        // The price tab on its first selection sorts with code 3 and shows the down icon, setting
        // priceSortState to 1. Every other tab first resets the price tab to its neutral icon and
        // state 0.
        if (tab.getPosition() == 1 && priceSortState == 0) {
            setPriceSortIcon(view, R.mipmap.price_sort_down);
            adapter.loadGoodsList(3, 0, true);
            adapter.loadGoodsList(3, 1, true);
            priceSortState = 1;
        } else if (tab.getPosition() == 0) {
            resetPriceSort();
            adapter.loadGoodsList(0, 0, true);
            adapter.loadGoodsList(0, 1, true);
            // The tag stores the code in use so onTabReselected can toggle it; tag 0 has no toggle
            // pair, so reselecting tab 0 loads nothing.
            view.setTag(0);
        } else if (tab.getPosition() == 2) {
            resetPriceSort();
            adapter.loadGoodsList(5, 0, true);
            adapter.loadGoodsList(5, 1, true);
            view.setTag(5);
        } else if (tab.getPosition() == 3) {
            resetPriceSort();
            adapter.loadGoodsList(7, 0, true);
            adapter.loadGoodsList(7, 1, true);
            view.setTag(7);
        } else if (tab.getPosition() == 4) {
            resetPriceSort();
            adapter.loadGoodsList(9, 0, true);
            adapter.loadGoodsList(9, 1, true);
            view.setTag(9);
        }
    }

    private void resetPriceSort() {
        // Always targets tab 1 of the classify row, whichever tab is being selected.
        TextView view = (TextView) classifyTabs.getTabAt(1).getCustomView();
        setPriceSortIcon(view, R.mipmap.price_sort_not);
        priceSortState = 0;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        // Unselected tabs go back to grey text; any sort icon is left as it is.
        view.setTextColor(Color.parseColor("#8a8a8a"));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        // Reselecting a tab flips its sort direction
        if (tab.getPosition() == 1 && (priceSortState == 0
                || priceSortState == 2)) {
            // The price tab cycles from state 0 or 2 to 1 with code 3 and the down icon, then from
            // 1 to 2 with code 4 and the up icon.
            setPriceSortIcon(view, R.mipmap.price_sort_down);
            adapter.loadGoodsList(3, 0, true);
            adapter.loadGoodsList(3, 1, true);
            priceSortState = 1;
        } else if (tab.getPosition() == 1 && priceSortState == 1) {
            setPriceSortIcon(view, R.mipmap.price_sort_up);
            adapter.loadGoodsList(4, 0, true);
            adapter.loadGoodsList(4, 1, true);
            priceSortState = 2;
        } else if (view.getTag() != null) {
            // The tag was stored as an Integer, so the cast unboxes it.
            int tag = (int) view.getTag();
            if (tag == 5) {
                adapter.loadGoodsList(6,0, true);
                adapter.loadGoodsList(6,1, true);
                view.setTag(6);
            } else if (tag == 6) {
                adapter.loadGoodsList(5,0, true);
                adapter.loadGoodsList(5,1, true);
                view.setTag(5);
            } else if (tag == 7) {
                adapter.loadGoodsList(8,0, true);
                adapter.loadGoodsList(8,1, true);
                view.setTag(8);
            } else if (tag == 8) {
                adapter.loadGoodsList(7,0, true);
                adapter.loadGoodsList(7,1, true);
                view.setTag(7);
            } else if (tag == 9) {
                adapter.loadGoodsList(10,0, true);
                adapter.loadGoodsList(10,1, true);
                view.setTag(10);
            } else if (tag == 10) {
                adapter.loadGoodsList(9,0, true);
                adapter.loadGoodsList(9,1, true);
                view.setTag(9);
            }
        }
    }

    private void setPriceSortIcon(TextView view, int id) {
        Drawable sortIcon = getResources().getDrawable(id);
        sortIcon.setBounds(0, 0, sortIcon.getMinimumWidth(), sortIcon.getMinimumHeight());
        view.setCompoundDrawables(null, null, sortIcon, null);
    }

    ImageView createDotView(boolean enable) {
        ImageView imageView = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is in pixels, spacing the dots 10 px apart.
        params.rightMargin = 10;
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.drawable.ad_index_selector);
        // The enabled flag is the state that onPageSelected toggles to mark the current dot
        // against the ad_index_selector background.
        if (enable) {
            imageView.setEnabled(true);
        } else {
            imageView.setEnabled(false);
        }
        return imageView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops banner ticks whenever the fragment is stopped.
        stopTimer();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cleared because a cancelled Timer can't be scheduled again; startTimer then makes a
            // new one.
            timer = null;
        }
    }

    public void startTimer() {
        // Does nothing while a timer exists, so repeated calls don't stack tickers; the first tick
        // comes after 5000 ms, then one every 5000 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new AdvertTimerTask(), 5000, 5000);
        }
    }

    private void loadGridPlate(String id) {
        Map<String, String> param = new HashMap<>();
        param.put("SYS_KEY", SignUtils.sign("YOUR_SYS_KEY"));
        // plateid selects the banner grid; modularid is fixed at "1".
        param.put("plateid", id);
        param.put("modularid", "1");
        postRequest("vblgoodsadvert/grid.do", param);
    }

    private void postRequest(String url, Map<String, String> params) {
        HttpClient client = HttpClient.getInstance();
        Request request = client.buildRequest("http://api.shop.example/app/" + url, params);
        // The asynchronous reply goes to AdLoadCallback, which is given this fragment.
        client.enqueue(getContext(), request, new AdLoadCallback(this));
    }

    class AdvertTimerTask extends TimerTask {
        /**
         * Explicit reference to the enclosing fragment, reachable by whoever receives this task.
         */
        final CommodityFragment owner = CommodityFragment.this;

        @Override
        public void run() {
            // Runs on the Timer's own thread, so the tick is posted to handler and runs on the
            // handler's thread instead.
            handler.post(new BannerTickTask(this));
        }
    }
}
