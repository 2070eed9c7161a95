/*
 * Shows a toolbar and, only when the application holds a user account, a tabbed pager with one
 * inflated refresh-list page per title in the activity_tab string array. Page data is requested
 * through the pager adapter from onNetworkAvailable, for the visible tab and its neighbours. That
 * request happens only while the first page's RecyclerView still has no adapter.
 */
package ralvivel;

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

public class ExerciseActivity extends NetworkStateChangeActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ListPagerAdapter pagerAdapter;
    private ProgressBarCircularIndeterminate progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_exercise);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.activity_tab);
        viewPager = (ViewPager) findViewById(R.id.activity_viewPager);
        progressBar = (ProgressBarCircularIndeterminate)findViewById(R.id.activity_progress);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ExerciseNavigationListener(this));

        // 先判断是否登录
        if (MyApplication.getInstance().getUserAccount() != null) {
            // Each title yields one tab and one freshly inflated page, so the view and title lists
            // stay the same length and index-aligned.
            List<String> titles = Arrays
                    .asList(getResources().getStringArray(R.array.activity_tab));
            List<View> views = new ArrayList<View>();

            // 添加多个view
            for (int i = 0; i < titles.size(); i++) {
                views.add(LayoutInflater.from(this).inflate(R.layout.refresh_recycler_nothint, null));
                tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
            }
            // setupWithViewPager links tabs to pages, and setTabsFromPagerAdapter then rebuilds
            // the tab set from the adapter's page titles, replacing the tabs added in the loop.
            pagerAdapter = new ListPagerAdapter(this, views, titles,
                    3);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabsFromPagerAdapter(pagerAdapter);


        }
    }

    @Override
    protected void onNetworkAvailable() {
        // Nothing to load when onCreate skipped the pager because no account was present.
        if (pagerAdapter == null) return;
        // 已经请求过数据的直接不重新请求
        if (((RecyclerView) pagerAdapter.getRecyclerViews().get(0)).getAdapter() != null) {
            return;
        }
        // Loads the visible page and its neighbours: position 0 loads pages 0 and 1, position 2
        // loads 1 and 2, and position 1 loads 0, 1 and 2.
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            pagerAdapter.loadActivities(0);
            pagerAdapter.loadActivities(1);
        } else if (position == 2) {
            pagerAdapter.loadActivities(1);
            pagerAdapter.loadActivities(2);
        } else {
            pagerAdapter.loadActivities(position - 1);
            pagerAdapter.loadActivities(position);
            pagerAdapter.loadActivities(position + 1);
        }
    }
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only if the logged-in branch of onCreate ran.
        if (pagerAdapter != null) {
            pagerAdapter.refreshAdapters();
        }
    }

}
