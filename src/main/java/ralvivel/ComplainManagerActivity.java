/*
 * Shows the user's complaints in a two-tab pager. Both pages are inflated from the same recycler
 * layout and driven by RecordPagerAdapter, with the isSeller extra passed through. The pager is
 * set up only when an account is logged in; otherwise adapter stays null. Data loads when the base
 * class reports a network connection, and a withdrawal reported by the detail screen resets the
 * adapter.
 */
package ralvivel;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;

import adapter.RecordPagerAdapter;

import com.example.my.myapplication.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.MyApplication;

/**
 * 申诉管理: tab 0 the complaints received, tab 1 the ones sent
 */
public class ComplainManagerActivity extends NetworkStateChangeActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RecordPagerAdapter adapter;
    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.msg_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.msg_tab);
        viewPager = (ViewPager) findViewById(R.id.msg_viewPager);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back_icon);
        toolbar.setNavigationOnClickListener(new ComplainManagerFinishListener(this));
        if (MyApplication.getInstance().getUserAccount() != null) {
            titles = Arrays.asList(getResources().getStringArray(R.array.complaint_string));
            List<View> viewList = new ArrayList<>();
            // Two pages are inflated without a parent, so the pager can attach them itself.
            viewList.add(getLayoutInflater().inflate(R.layout.refresh_recycler_nothint, null));
            viewList.add(getLayoutInflater().inflate(R.layout.refresh_recycler_nothint, null));
            // this, not the application context: a row starts the detail for a result
            adapter = new RecordPagerAdapter(this, viewList, titles, 2, getIntent().getBooleanExtra("isSeller", false));
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Fixed mode spreads both tabs over the full width instead of scrolling them.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabsFromPagerAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: the complaint was withdrawn in the detail screen
        if (resultCode == 1) {
            adapter.reset();
        }
    }

    @Override
    protected void onNetworkAvailable() {
        SparseArray<RecyclerView> recyclerViews = adapter.getRecyclerViews();
        // Both pages are loaded only while neither list has an adapter yet, so regaining the
        // network after data is shown does not reload it.
        if (recyclerViews.get(0).getAdapter() == null &&
                recyclerViews.get(1).getAdapter() == null) {
            adapter.loadPage(0);
            adapter.loadPage(1);
        }
    }
}
