/*
 * Runs the app's main screen: a four-tab FragmentTabHost under a toolbar, plus a left drawer
 * holding the category list and the login, setting and quit controls. initViews builds the tabs,
 * tries an automatic login from the private "user" preferences, and sends the category and config
 * requests and an update check. Category, config and login requests all pass through sendRequest,
 * whose callback gets an integer tag (1 categories, 2 config, 3 password login, 4 QQ login) to
 * tell the replies apart. Login state is read from MyApplication and mirrored into the drawer by
 * showLoggedInState, the quit branch and onActivityResult, which all toggle the same views.
 * Choosing a category stores classId and selectedIndex, exposes them through getters and moves to
 * the commodity tab.
 */
package ralvivel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.CollectFragment;
import app.ui.CommodityFragment;
import app.ui.HomeFragment;
import app.ui.PersonalFragment;

import com.example.my.myapplication.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javabean.ClassifyBean;

import utils.DesUtils;
import utils.HttpClient;
import utils.ImageLoader;
import utils.MyApplication;
import utils.SignUtils;
import utils.StatusBarHelper;

public class MainActivity extends NetworkStateChangeActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener {
    // 侧边栏
    ImageView headerImage, codeImage;
    TextView loginButton, settingButton, quitButton;
    ListView categoryList;
    DrawerLayout drawerLayout;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageButton scanButton;
    private RelativeLayout contentLayout;
    /**
     * Tab icons in tab order, parallel to bottomMenuTitles; createTabView indexes both by position
     * 0 to 3, so each needs at least four entries.
     */
    private int[] tabIcons = new int[]{
            R.drawable.home_tab_home_selector,
            R.drawable.home_tab_commodity_selector,
            R.drawable.home_tab_collection_selector,
            R.drawable.home_tab_personal_selector
    };
    private TextView searchInput;
    private FragmentTabHost tabHost;
    /**
     * Set true by onCategorySelected just before it moves to tab 1 in code, and false when the
     * same category is picked again.
     */
    private boolean tabSwitching;
    /**
     * Drawer list position of the last chosen category, returned by getSelectedIndex.
     */
    private int selectedIndex;
    /**
     * Time in ms of the back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long lastBackPressTime;
    /**
     * X of the last ACTION_DOWN, compared against ACTION_UP in dispatchTouchEvent to detect a
     * horizontal swipe.
     */
    private float touchDownX;
    private String[] bottomMenuTitles;
    /**
     * Starts at -1, which no list position can equal, so the first category picked always counts
     * as a change and triggers a load.
     */
    private int lastClassIndex = -1;
    private boolean categoryEnabled = true;
    /**
     * Stays "0" until a category is chosen, then holds that category's classid.
     */
    private String classId = "0";
    /**
     * Category beans indexed by drawer list position; onCategorySelected reads classid and
     * classname from the entry at the tapped position.
     */
    List<ClassifyBean> classifies;
    View mainLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    private void initViews() {
        bottomMenuTitles = getResources().getStringArray(R.array.bottom_menu);
        categoryList = (ListView) findViewById(R.id.allCatrgoryItem);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        searchInput = (TextView) findViewById(R.id.edit_search);
        searchInput.setOnClickListener(new MainSearchClickListener(this));
        scanButton = (ImageButton) findViewById(R.id.scan_button);
        loginButton = (TextView) findViewById(R.id.Dra_login_button);
        quitButton = (TextView) findViewById(R.id.quit_button);
        settingButton = (TextView) findViewById(R.id.setting_button);
        headerImage = (ImageView) findViewById(R.id.dra_header);
        codeImage = (ImageView) findViewById(R.id.dra_code);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        contentLayout = (RelativeLayout) findViewById(R.id.content_relative_layout);
        mainLine = findViewById(R.id.main_line);
        // The tab host must be bound to the fragment manager and content container before any
        // addTab call below.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        quitButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        StatusBarHelper.apply(this);
        toolbar.setNavigationOnClickListener(new MainDrawerClickListener(this));
        // The toggle drives the drawer's navigation icon; it is synced in onPostCreate and told
        // about configuration changes in onConfigurationChanged.
        drawerToggle = new DrawerScaleListener(this, this, drawerLayout, com.gc.materialdesign.R.string.app_name, R.string.action_settings);
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        settingButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeImage.setOnClickListener(this);

        // Tags "0" to "3" are the strings onTabChanged compares, and index 1 (CommodityFragment)
        // is the tab that several methods jump to directly.
        tabHost.addTab(tabHost.newTabSpec("0").setIndicator(createTabView(0)),
                HomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator(createTabView(1)),
                CommodityFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator(createTabView(2)),
                CollectFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("3").setIndicator(createTabView(3)),
                PersonalFragment.class, null);
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(0);

        // 自动登录
        SharedPreferences pref = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        // A QQ key takes priority over a stored password; a missing preference becomes "", so with
        // neither stored no login request is sent.
        String s = pref.getString("security", null);
        String qqKey = pref.getString("qq", null) != null ? DesUtils.decrypt(pref.getString("qq", null), "qq") : "";
        String autoLoginKey = s != null ? DesUtils.decrypt(s, "autoLogin") : "";

        if (!qqKey.equals("")) {
            loginWithQq(qqKey);
        } else if (!autoLoginKey.equals("")) {
            loginWithPassword(autoLoginKey, pref.getString("userName", null));
        }
        // These requests go out whether or not a login was started.
        requestClassList();
        requestConfig();
        checkAppUpdate();
    }

    @Override
    protected void onNetworkAvailable() {
        // No adapter means the category list never loaded, for example when the device started
        // offline, so it is requested again.
        if (categoryList.getAdapter() == null) {
            requestClassList();
        }
        // A hidden setting button is the logged-out drawer state; only the stored password login
        // is retried here, not the QQ one.
        if (settingButton.getVisibility() == View.GONE) {
            SharedPreferences pref = this.getSharedPreferences("user", Context.MODE_PRIVATE);
            String s = pref.getString("security", null);
            String autoLoginKey = s != null ? DesUtils.decrypt(s, "autoLogin") : "";
            if (!autoLoginKey.equals("")) {
                loginWithPassword(autoLoginKey, pref.getString("userName", null));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication myApp = MyApplication.getInstance();
        String userName = myApp.getUserName();
        // If the session has a name but the drawer still shows the login prompt, the full
        // logged-in view is shown; if it shows a different name, only the name and avatar are
        // refreshed.
        if (userName != null) {
            String originName = loginButton.getText().toString().trim();
            if (originName.equals(getResources().getString(R.string.click_login))) {
                showLoggedInState();
            } else if (!userName.equals(originName)) {
                loginButton.setText(userName);
                ImageLoader.load(headerImage, myApp.getAvatarUrl(), 90, null, true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A horizontal move of at least 200 px between down and up acts as a swipe. For example,
        // down at x=50 and up at x=300 gives 250, which opens the left drawer unless the right one
        // is open; a leftward move of 200 px or more closes an open left drawer. The event still
        // reaches super, so child views get it too.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                if (x - touchDownX >= 200) {
                    if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
                if (touchDownX - x >= 200) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inflates one tab indicator with the icon and title at the given position.
     */
    private View createTabView(int position) {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        imageView.setImageResource(tabIcons[position]);
        textView.setText(bottomMenuTitles[position]);
        return view;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        onCategorySelected(position);
    }

    /**
     * Re-selecting the same position skips the title change and fragment reload. Otherwise every
     * CommodityFragment held by the fragment manager is told to load the new classId. The method
     * then forces the commodity tab, swaps the search box for the title and locks the left drawer
     * closed.
     */
    private void onCategorySelected(int position) {
        selectedIndex = position;
        classId = classifies.get(position).getClassid();
        if (lastClassIndex != position) {
            lastClassIndex = position;
            toolbarTitle.setText(classifies.get(position).getClassname());
            List<Fragment> list = getSupportFragmentManager().getFragments();
            for (Fragment fragment : list) {
                if (fragment instanceof CommodityFragment && classifies != null) {
                    ((CommodityFragment) fragment).loadPageItems(classId, position);
                }
            }
        } else {
            tabSwitching = false;
        }
        // tabSwitching is raised only when the tab actually has to change.
        if (tabHost.getCurrentTab() != 1) {
            tabSwitching = true;
            tabHost.setCurrentTab(1);
        }
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.VISIBLE);
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
    }

    public String getClassId() {
        return classId;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // On the commodity tab the scan button shows a search icon (see onTabChanged) and opens
        // search; on other tabs it opens the QR capture screen with request code 3.
        switch (v.getId()) {
            case R.id.scan_button:
                if (tabHost.getCurrentTab() == 1) {
                    startActivity(new Intent(this, SearchActivity.class));
                } else {
                    intent = new Intent();
                    intent.setClass(MainActivity.this,
                            MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 3);
                }
                break;
            // 二维码
            case R.id.dra_code:
                intent = new Intent(MainActivity.this, DimensioActivity.class);
                startActivity(intent);
                break;
            // 点击登录
            case R.id.Dra_login_button:
                // Login and settings both use request code 1; onActivityResult reacts to the
                // result code only.
                startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1);
                break;
            // 设置
            case R.id.setting_button:
                startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 1);
                break;
            // 退出
            case R.id.quit_button:
                // Clears the session, resets the drawer to its logged-out look, removes the stored
                // credentials and sends the user to the login screen.
                MyApplication.getInstance().clearSession();
                loginButton.setText("点击登录");
                loginButton.setClickable(true);
                headerImage.setImageResource(R.mipmap.default_head_icon);
                settingButton.setVisibility(View.GONE);
                mainLine.setVisibility(View.GONE);
                quitButton.setVisibility(View.GONE);
                SharedPreferences.Editor editor = MainActivity.this
                        .getSharedPreferences("user", MODE_PRIVATE).edit();
                // Putting null removes the key, so the next start finds no stored security or QQ
                // key and skips auto-login.
                editor.putString("security", null);
                editor.putString("qq", null);
                editor.commit();
                startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1);
                break;
        }
    }

    void showLoggedInState() {
        MyApplication myApp = MyApplication.getInstance();
        String userName = myApp.getUserName();
        // 刷新登陆状态
        loginButton.setText(userName);
        loginButton.setClickable(false);
        ImageLoader.load(headerImage, myApp.getAvatarUrl(), 90, null, true);
        settingButton.setVisibility(View.VISIBLE);
        mainLine.setVisibility(View.VISIBLE);
        quitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 means logged in, 3 means logged out, 4 asks for the commodity tab; the
        // request code is not checked.
        if (resultCode == 2) {
            showLoggedInState();
        } else if (resultCode == 3) {
            loginButton.setText("点击登录");
            loginButton.setClickable(true);
            headerImage.setImageResource(R.mipmap.default_head_icon);
            settingButton.setVisibility(View.GONE);
            quitButton.setVisibility(View.GONE);
            mainLine.setVisibility(View.GONE);
        } else if (resultCode == 4) {
            tabHost.setCurrentTab(1);
        }
        Log.e("TAG", "parent onActivityResult");
    }

    @Override
    public void onTabChanged(String tag) {
        // Tab "1" shows the toolbar with its title and a search icon, tab "3" hides the toolbar,
        // and tabs "0" and "2" show the search box with a scan icon. The visibility checks mean
        // the icon is swapped only when the layout actually flips.
        if (tag.equals("1")) {
            if (toolbar.getVisibility() == View.GONE) {
                toolbar.setVisibility(View.VISIBLE);
            }
            if (contentLayout.getVisibility() == View.VISIBLE) {
                contentLayout.setVisibility(View.GONE);
                toolbarTitle.setVisibility(View.VISIBLE);
                scanButton.setImageResource(R.mipmap.search_icon);
            }
        } else if (tag.equals("3")) {
            toolbar.setVisibility(View.GONE);
        } else {
            if (toolbar.getVisibility() == View.GONE) {
                toolbar.setVisibility(View.VISIBLE);
            }
            if (contentLayout.getVisibility() == View.GONE) {
                contentLayout.setVisibility(View.VISIBLE);
                toolbarTitle.setVisibility(View.GONE);
                scanButton.setImageResource(R.mipmap.scan_icon);
            }
        }
    }

    /**
     * 根据 enabled 切换商品页的页面,并切到商品标签
     */
    public void setCategoryEnabled(boolean enabled) {
        // Enabled maps to page 0 and disabled to page 1; a fragment is scrolled only when its
        // current page (isFirstPage) does not already match.
        categoryEnabled = enabled;
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for (Fragment fragment : list) {
            if (fragment instanceof CommodityFragment) {
                if (((CommodityFragment) fragment).isFirstPage()) {
                    if (!enabled) {
                        ((CommodityFragment) fragment).scrollToPage(1);
                    }
                } else if (enabled) {
                    ((CommodityFragment) fragment).scrollToPage(0);
                }
            }
        }
        tabHost.setCurrentTab(1);
    }

    public boolean isCategoryEnabled() {
        return categoryEnabled;
    }

    /**
     * Unlike showLoggedInState, this touches only the login button's text and clickability, not
     * the avatar or the other drawer items.
     */
    public void updateLoginState() {
        MyApplication myApp = MyApplication.getInstance();
        String accessToken = myApp.getUserName();
        if (accessToken != null) {
            loginButton.setText(accessToken);
            loginButton.setClickable(false);
        } else {
            loginButton.setText("点击登录");
            loginButton.setClickable(true);
        }
    }

    /**
     * 请求分类
     */
    private void requestClassList() {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("SYS_KEY_SEED"));
        params.put("parentid", "0");
        // Tag 1 marks the reply as the category list.
        sendRequest("vblclass/list.do", params, 1);
    }

    /**
     * 请求配置(各类图片地址)
     */
    private void requestConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("SYS_KEY_SEED"));
        // Names the four config values fetched in one request; tag 2 below also marks the URL as
        // complete.
        params.put("confignames", "showOrderImgUrl,showGoodsImgUrl,showAppealImgUrl,advertisementImagesUrl");
        sendRequest("http://api.rebate.example/app/vblconfig/select.do", params, 2);
    }

    /**
     * The decrypted stored value is sent as the password; userName comes from preferences and may
     * be null.
     */
    private void loginWithPassword(String security, String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("SYS_KEY_SEED"));
        params.put("username", userName);
        params.put("password", security);
        params.put("mac", SignUtils.getMacAddress(getApplicationContext()));
        sendRequest("usersinfo/applogin.do", params, 3);
    }

    private void loginWithQq(String qqKey) {
        Map<String, String> params = new HashMap<>();
        params.put("SYS_KEY", SignUtils.sign("SYS_KEY_SEED"));
        params.put("openid", qqKey);
        params.put("mac", SignUtils.getMacAddress(getApplicationContext()));
        sendRequest("usersinfo/appqqlogin.do", params, 4);
    }

    /**
     * 发送请求,tag 为 2 时 url 已是完整地址
     */
    private void sendRequest(String url, Map<String, String> params, int tag) {
        HttpClient httpClient = HttpClient.getInstance();
        url = tag != 2 ? "https://api.rebate.example/app/" + url : url;
        Request request = httpClient.buildRequest(url, params);
        httpClient.enqueue(this, request, new MainDataCallback(this, tag));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                exitOnDoubleBack();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitOnDoubleBack() {
        // A second press within 2000 ms of the toast finishes the activity. For example, a toast
        // at t, then a press at t+1500 exits, while a press at t+2500 shows the toast again and
        // resets the time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    /**
     * 检测App升级
     */
    private void checkAppUpdate() {
        HttpClient httpClient = HttpClient.getInstance();
        // A GET request carrying the signed SYS_KEY in the query string; the application context
        // is used for enqueueing, while the callback holds this activity.
        Request request = httpClient.createGetRequest("http://api.rebate.example/app/vblapp/getNewApp.do?SYS_KEY=" + SignUtils.sign("SYS_KEY_SEED"));
        httpClient.enqueue(getApplicationContext(), request, new UpdateCheckCallback(this));
    }
}
