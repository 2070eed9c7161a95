/*
 * Shows two record lists in swipeable fixed tabs, with a label above them whose text follows the
 * selected tab. The pager is built only when a user is logged in: two inflated
 * refresh_recycler_layout pages go to a RecordPagerAdapter together with titles from
 * integral_string, the value 1 and the "isSeller" extra. When the network returns, both pages
 * load, but only if the adapter exists and neither list has data yet.
 */
package ralvivel;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;

import adapter.RecordPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.MyApplication;

public class IntegralExperienceActivity extends
  NetworkStateChangeActivity implements ViewPager.OnPageChangeListener {
  private RecordPagerAdapter pagerAdapter;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private List<String> titles; //页面标题
  private TextView integralText; //积分

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_integral_experience);
    //初始化界面
    Toolbar toolbar = (Toolbar) findViewById(R.id.integral_toolbar);
    tabLayout = (TabLayout) findViewById(R.id.integralTabs);
    viewPager = (ViewPager) findViewById(R.id.integral_viewPager);
    integralText = (TextView) findViewById(R.id.integral_itg);
    //初始化工具条
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    // Tapping the toolbar navigation icon goes to IntegralExperienceCloseListener.
    toolbar.setNavigationOnClickListener(new IntegralExperienceCloseListener(this));
    MyApplication application = MyApplication.getInstance();
    String account = application.getUserAccount(); //获取其中的用户账户信息
    // With no account, no adapter is created, and pagerAdapter stays null for onNetworkAvailable.
    if (account != null) {
      titles = Arrays.asList(getResources() //设置标题
        .getStringArray(R.array.integral_string));
      List<View> views = new ArrayList<>();
      views.add(getLayoutInflater().inflate(
        R.layout.refresh_recycler_layout, null));
      views.add(getLayoutInflater().inflate(
        R.layout.refresh_recycler_layout, null));
      pagerAdapter = new RecordPagerAdapter(getApplicationContext(),
        views, titles, 1,
        getIntent().getBooleanExtra("isSeller", false));
      viewPager.setAdapter(pagerAdapter);
      tabLayout.setupWithViewPager(viewPager);
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
      tabLayout.setTabsFromPagerAdapter(pagerAdapter);
      viewPager.addOnPageChangeListener(this);
    }
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {
  }

  @Override
  public void onPageSelected(int position) {
    // Tab 0 shows one label text; any other tab shows the second.
    if (position == 0) { //修改文字内容
      integralText.setText(getResources().getString(R.string.integral_itg));
    } else {
      integralText.setText(getResources().getString(R.string.integral_value));
    }
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  @Override
  protected void onNetworkAvailable() {
    // Returns when no user was logged in at creation.
    if (pagerAdapter == null) return;
    SparseArray<RecyclerView> recyclerViews = pagerAdapter.getRecyclerViews();
    // Neither list having an adapter means nothing has loaded, so both pages load at once. This
    // relies on the adapter holding views under keys 0 and 1.
    if (recyclerViews.get(0).getAdapter() == null &&
      recyclerViews.get(1).getAdapter() == null) {
      pagerAdapter.loadPage(0);
      pagerAdapter.loadPage(1);
    }
  }
}
