/*
 * Shows the user's orders as swipeable tabs, one inflated refresh_recycler_hint page for each
 * title in order_string, built only when MyApplication has a logged-in account. As a
 * NetworkStateChangeActivity it receives onNetworkAvailable once connectivity returns, and then
 * loads pages only if page 0 has no adapter yet. showProgress and hideProgress toggle the spinner,
 * and any returned activity result makes the adapter prefetch the current page again.
 */
package ralvivel;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.example.my.myapplication.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.ListPagerAdapter;
import utils.MyApplication;

public class OrderManagerActivity extends NetworkStateChangeActivity  {
    private ViewPager pager;
    private TabLayout tabLayout;
    private ProgressBarCircularIndeterminate progressBar;
    private ListPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        Toolbar tool = (Toolbar) findViewById(R.id.order_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.order_tab);
        pager = (ViewPager) findViewById(R.id.order_viewPager);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.order_progress);
        tool.setTitle("");
        setSupportActionBar(tool);
        tool.setNavigationOnClickListener(new OrderManagerBackClickListener(this));
        // Without a logged-in account no pager adapter is created; onNetworkAvailable and onDestroy
        // then do nothing, while onActivityResult still uses pagerAdapter.
        if (MyApplication.getInstance().getUserAccount() != null) {
            List<String> tabs = Arrays.asList(getResources().getStringArray(R.array.order_string));
            List<View> views = new ArrayList<>();
            for(int i=0;i<tabs.size();i++){
                // Inflated with a null parent, so the page root's layout params from XML are not
                // applied.
                views.add(LayoutInflater.from(this).inflate(R.layout.refresh_recycler_hint,null));
                tabLayout.addTab(tabLayout.newTab().setText(tabs.get(i)));
            }
            pagerAdapter = new ListPagerAdapter(this, views, tabs, 2);
            pagerAdapter.setHintClickListener(new OrderManagerResultListener(this));
            pager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(pager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        }
    }


    @Override
    protected void onNetworkAvailable() {
        if (pagerAdapter == null) return;
        // Only page 0's RecyclerView is checked; a null adapter there is taken to mean that
        // nothing has loaded.
        RecyclerView recyclerView = pagerAdapter.getRecyclerViews().get(0);
        // nothing loaded yet: load the current page and its neighbours
        if(recyclerView.getAdapter()==null) {
            int item = pager.getCurrentItem();
            // Index 0 has no left neighbour and index 4 is treated as the last page; for example,
            // item 2 loads pages 1, 2 and 3.
            if(item==0){
                pagerAdapter.loadOrders(0);
                pagerAdapter.loadOrders(1);
            }else if(item==4){
                pagerAdapter.loadOrders(3);
                pagerAdapter.loadOrders(4);
            }else {
                pagerAdapter.loadOrders(item - 1);
                pagerAdapter.loadOrders(item);
                pagerAdapter.loadOrders(item +1);
            }
        }
    }

    public void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
    }
    public void hideProgress(){
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result, whatever its codes, makes the adapter prefetch the current page
        // with the flag set; setting the same current item again keeps the pager where it was.
        pagerAdapter.prefetchPages(pager.getCurrentItem(), true);
        pager.setCurrentItem(pager.getCurrentItem());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pagerAdapter!=null){
            pagerAdapter.refreshAdapters();
        }
    }
}
