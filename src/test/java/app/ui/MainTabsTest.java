/*
 * Robolectric tests that drive MainActivity's four tabs (home, commodity, collections, personal)
 * against the test backend. Each test may rewrite the seed data with reseed before opening the
 * screen. Static helpers open the activity on a tab, fetch a tab's fragment by tag, and read
 * titles, remaining stock or popups out of the views. Logging in is only
 * MyApplication.setUserAccount, and asynchronous replies are awaited with Wait.until or settle.
 * The tests read fragment fields directly, and they call scroll listeners or refresh callbacks by
 * hand where a real gesture would be unreliable.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import adapter.LinearGoodsAdapter;
import javabean.CollectListBean;
import ralvivel.ExerciseActivity;
import ralvivel.GoodsDetailActivity;
import ralvivel.LoginActivity;
import ralvivel.MainActivity;
import testutil.BackendTest;
import testutil.Wait;
import utils.MyApplication;

/** The main screen's four tabs against the backend stand-in, and their reload on reconnect. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends BackendTest {
    /** The main screen as the splash starts it, showing the given tab. */
    static MainActivity open(int tab) {
        // setup() takes the activity through create, start and resume to a visible, laid-out
        // state, as a normal launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Idling the main looper runs the tab switch's pending fragment transaction, so the tab's
        // fragment exists when the caller looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static <T> T tab(MainActivity main, int tab) {
        // The lookup relies on each tab's fragment being tagged with its index as a string; it
        // gives null for a tab that has never been shown, because FragmentTabHost adds fragments
        // only when their tab first shows.
        return (T) main.getSupportFragmentManager().findFragmentByTag("" + tab);
    }

    /** The titles a goods list shows, in order: a grid's laid-out cards, a list's every row. */
    static String titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder s = new StringBuilder();
        if (adapter instanceof LinearGoodsAdapter) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each row is bound into a fresh holder outside the list's layout, so rows off
                // screen are read too; view type 0 is used for every position.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                s.append(((TextView) holder.itemView.findViewById(R.id.card_linear_title)).getText()).append(";");
            }
        } else {
            // Grid cards are read from the attached children, so only the cards laid out on screen
            // count, in layout order.
            for (int i = 0; i < list.getChildCount(); i++) {
                s.append(((TextView) list.getChildAt(i).findViewById(R.id.grid_title)).getText()).append(";");
            }
        }
        return s.toString();
    }

    /** A page of the commodity tab's pager (0 on sale, 1 coming), null until it is built. */
    static RecyclerView page(CommodityFragment commodity, int index) {
        ViewPager pager = (ViewPager) commodity.rootView.findViewById(R.id.commodity_recyclerview);
        // Pages are looked up by child position, which assumes the pager added them in page order.
        return index < pager.getChildCount()
                ? (RecyclerView) pager.getChildAt(index).findViewById(R.id.refresh_recyclerview) : null;
    }

    static String surplus(RecyclerView grid, int child) {
        // Reads the remaining-stock text of the grid card at a child position; that child must
        // already be laid out.
        return ((TextView) grid.getChildAt(child).findViewById(R.id.grid_surplus)).getText().toString();
    }

    static View popupDelete(ShadowWindowManagerImpl windows) {
        // A popup lives in its own window, so the delete button is searched for in every view the
        // shadow window manager holds; the result is null while no popup is shown.
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.collect_pop_delect) != null) return view.findViewById(R.id.collect_pop_delect);
        }
        return null;
    }

    static String started(MainActivity main) {
        // getNextStartedActivity also removes the intent it returns, so the next call sees the
        // activity started after it.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeAdsGoodsAndPagingStops() throws Exception {
        MainActivity main = open(0);
        final HomeFragment home = tab(main, 0);
        // The adapter is created when the first goods reply arrives, so its presence marks the
        // first load as done.
        Wait.until(() -> home.adapter != null);
        // header + the 8 goods on sale: fewer than a page, so no more pages are asked for
        assertEquals(9, home.adapter.getItemCount());
        assertFalse(home.canLoadMore);
        // Position 8 is the last one (the header plus 8 goods), so the idle scroll state looks
        // like the end of the list.
        home.lastVisible = 8;
        new HomeScrollListener(home).onScrollStateChanged(home.recycler, RecyclerView.SCROLL_STATE_IDLE);
        // canLoadMore is false, so the listener asks for nothing and the page number stays 0.
        assertEquals(0, home.page);
        // a full page would ask for the next one; an empty one ends the paging
        home.canLoadMore = true;
        new HomeScrollListener(home).onScrollStateChanged(home.recycler, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, home.page);
        // Waiting until the flag clears shows the empty reply has arrived; the item count must
        // still be 9.
        Wait.until(() -> !home.canLoadMore);
        assertEquals(9, home.adapter.getItemCount());

        assertEquals(3, ((ViewPager) home.recycler.findViewById(R.id.header_viewPager)).getAdapter().getCount());
        home.recycler.findViewById(R.id.Header_imageTop3).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), ad.getComponent().getClassName());
        // The third header image opens the detail screen of goods 5, passed in the goodsId extra.
        assertEquals("5", ad.getStringExtra("goodsId"));
        // findViewById finds the first grid card, and its click opens a goods detail as well.
        home.recycler.findViewById(R.id.grid_cardview).performClick();
        assertEquals(GoodsDetailActivity.class.getName(), started(main));
        // The button is made visible by hand because no real scroll happened; its click must hide
        // it again.
        home.fab.setVisibility(View.VISIBLE);
        home.fab.performClick();
        assertEquals(View.GONE, home.fab.getVisibility());
        // a header link opens the commodity tab
        home.recycler.findViewById(R.id.Header_imageTop2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Tab 1 is the commodity tab.
        assertEquals(1, tabs.getCurrentTab());
        // the other opens its second page, which stays when the tab shows again
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        home.recycler.findViewById(R.id.Header_imageTop1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) ((CommodityFragment) tab(main, 1)).rootView.findViewById(R.id.commodity_recyclerview);
        assertEquals(1, pages.getCurrentItem());
        tabs.setCurrentTab(0);
        // Switching away and back shows the tab again without recreating its pager state.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void homeNextPageThatRepeatsShownGoodsAddsNothing() throws Exception {
        // a full first page, then two newer goods push its last two onto the second page
        reseed(seed -> copies(seed, 13, 24));
        MainActivity main = open(0);
        final HomeFragment home = tab(main, 0);
        Wait.until(() -> home.adapter != null);
        // 21 is the header plus 20 goods: the 8 seeded on sale and the 12 copies fill exactly one
        // page.
        assertEquals(21, home.adapter.getItemCount());
        // The new seed keeps copies 13 to 24, adds 25 and 26, and redates 26, the array's last
        // entry, to "-1m". Sorted newest first, 26 and 25 now go before the older copies, so the
        // second page holds only 14 and 13, which are already shown.
        reseed(seed -> copies(seed, 13, 26).getJSONObject(seed.getJSONArray("goods").length() - 1).put("created", "-1m"));
        // Position 20 is the last one, so this idle scroll asks for the next page.
        home.lastVisible = 20;
        new HomeScrollListener(home).onScrollStateChanged(home.recycler, RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The goods on the second page were already on the first, so none of them is appended and
        // the count stays 21.
        assertEquals(21, home.adapter.getItemCount());
    }

    /** Adds copies of an on-sale goods with ids first to last, older than the seed's; the last is the newest of them. */
    static JSONArray copies(JSONObject seed, int first, int last) throws Exception {
        JSONArray goods = seed.getJSONArray("goods");
        for (int id = first; id <= last; id++) {
            // Each copy clones the seed's goods at index 1 through a JSON round trip, so edits to
            // a copy leave the original alone; created becomes the sum followed by "m", so id 13
            // gives "-987m".
            goods.put(new JSONObject(goods.getJSONObject(1).toString()).put("goodsid", id).put("created", -1000 + id + "m"));
        }
        // The goods array itself is returned, so callers can chain edits onto the new entries.
        return goods;
    }

    @Test
    public void commodityPagesRefreshesSortsAndToggles() throws Exception {
        // 14 more on sale, as old as the second: the first page is full, the second holds 2
        reseed(seed -> {
            JSONArray goods = seed.getJSONArray("goods");
            for (int id = 13; id <= 26; id++) goods.put(new JSONObject(goods.getJSONObject(1).toString()).put("goodsid", id));
        });
        MainActivity main = open(1);
        final CommodityFragment commodity = tab(main, 1);
        // The ad pager and the first page are filled by separate replies, so the wait covers both.
        Wait.until(() -> commodity.adPagerAdapter != null && page(commodity, 0) != null
                && page(commodity, 0).getAdapter() != null);
        assertEquals(1, commodity.adPagerAdapter.getCount());
        final RecyclerView list = page(commodity, 0);
        // With 22 goods on sale, the first page shows 20.
        assertEquals(20, list.getAdapter().getItemCount());
        // sold out: the next batch's count stands for what is left
        assertEquals("剩余10/50", surplus(list, 0));

        // scrolled to the end, the next page is appended; a goods sells one; a pull reloads the first page
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 80, 0));
        // Moving the pointer far up and releasing flings the list past its 20 rows, which triggers
        // the load of the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, -8000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, -8000, 0));
        list.stopScroll();
        // 22 is the 20 already shown plus the 2 left for the second page.
        Wait.until(() -> list.getAdapter().getItemCount() == 22);
        // The purchase goes straight to the backend without the UI, so only a reload can show the
        // new stock.
        call("vblgoods/goodsBuy", "goodsid", "2", "buyeruid", "1");
        list.scrollToPosition(0);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the field is read
        // by reflection and called as a pull would call it; the list's parent must be that layout.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(list.getParent())).onRefresh();
        // The wait ends once the reloaded second card shows the stock left after the purchase.
        Wait.until(() -> list.getChildCount() > 1 && surplus(list, 1).equals("剩余29/50"));
        // A pull reloads only the first page, so the list drops back from 22 to 20 items.
        assertEquals(20, list.getAdapter().getItemCount());

        TabLayout sorts = (TabLayout) commodity.rootView.findViewById(R.id.classify_tabs);
        // Selecting the sort tab once orders by that key, and selecting it again reverses the
        // order, as the goods title that comes first shows.
        sorts.getTabAt(1).select();
        Wait.until(() -> titles(list).startsWith("乳胶枕"));
        sorts.getTabAt(1).select();
        Wait.until(() -> titles(list).startsWith("快充数据线"));

        // The orientation button replaces the grid with a LinearGoodsAdapter list.
        commodity.rootView.findViewById(R.id.orientation).performClick();
        Wait.until(() -> page(commodity, 0).getAdapter() instanceof LinearGoodsAdapter);
        // the second pager tab: goods not yet on sale
        ((ViewPager) commodity.rootView.findViewById(R.id.commodity_recyclerview)).setCurrentItem(1);
        // Item 1 of the pager lists goods not yet on sale; titles ends with ";", and split drops
        // the trailing empty piece, so two goods give length 2.
        Wait.until(() -> page(commodity, 1) != null
                && titles(page(commodity, 1)).split(";").length == 2);
    }

    @Test
    public void aRowReusedForAKnownSourceShowsItsIcon() throws Exception {
        // the newest goods, collected by buyer01, comes from a source without an icon
        reseed(seed -> copies(seed, 13, 24).getJSONObject(0).put("source", "9"));
        // Account 1 is buyer01, whose two collections the collections tab lists further on.
        MyApplication.getInstance().setUserAccount("1");
        MainActivity main = open(0);
        HomeFragment home = tab(main, 0);
        // Adapter position 1 is the first goods card after the header.
        Wait.until(() -> home.adapter != null && home.recycler.findViewHolderForAdapterPosition(1) != null);
        View card = home.recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.grid_direction).getVisibility());
        // scrolled down, its card is bound again to goods of known sources
        for (int step = 0; step < 40; step++) {
            // Forty scrolls of 100 px recycle cards, so the card that hid its icon is bound again
            // to other goods.
            home.recycler.scrollBy(0, 100);
            for (int i = 0; i < home.recycler.getChildCount(); i++) {
                View child = home.recycler.getChildAt(i);
                // Every goods past position 1 comes from a known source, so a recycled card must
                // not keep the GONE state from position 1.
                if (home.recycler.getChildAdapterPosition(child) > 1) {
                    assertEquals(View.VISIBLE, child.findViewById(R.id.grid_direction).getVisibility());
                }
            }
        }

        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        CommodityFragment commodity = tab(main, 1);
        Wait.until(() -> page(commodity, 0) != null && page(commodity, 0).getAdapter() != null);
        commodity.rootView.findViewById(R.id.orientation).performClick();
        Wait.until(() -> page(commodity, 0).getAdapter() instanceof LinearGoodsAdapter);
        RecyclerView.Adapter rows = page(commodity, 0).getAdapter();
        // One holder is bound to row 0 and then reused for row 1, so the icon must be shown again
        // after being hidden.
        RecyclerView.ViewHolder row = rows.createViewHolder(page(commodity, 0), 0);
        rows.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.card_linear_derection).getVisibility());
        rows.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.card_linear_derection).getVisibility());

        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        CollectFragment collect = tab(main, 2);
        Wait.until(() -> collect.adapter != null && collect.adapter.getCount() == 2);
        // A null convertView builds a fresh row for item 1; passing that row back for item 0
        // checks reuse the same way.
        View collected = collect.adapter.getView(1, null, collect.listView);
        assertEquals(View.GONE, collected.findViewById(R.id.collect_derection).getVisibility());
        collect.adapter.getView(0, collected, collect.listView);
        assertEquals(View.VISIBLE, collected.findViewById(R.id.collect_derection).getVisibility());
    }

    @Test
    public void collectionsOpenDeleteAndAskForLogin() throws Exception {
        MainActivity main = open(2);
        CollectFragment collect = tab(main, 2);
        TextView hint = (TextView) collect.getView().findViewById(R.id.collect_hit_Text);
        // While logged out, the tab shows a hint instead of a list, and clicking it starts login
        // for a result.
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // logged in there: the tab loads the list when it shows again
        MyApplication.getInstance().setUserAccount("1");
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        // Showing the tab again is when it checks the login and loads the list.
        tabs.setCurrentTab(2);
        final CollectFragment mine = collect;
        Wait.until(() -> mine.adapter != null);
        assertEquals(2, mine.adapter.getCount());
        View first = mine.listView.getChildAt(0);
        // A down and an up at the same point inside the first row make a tap, which the ListView
        // turns into an item click.
        mine.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, 0));
        mine.listView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, first.getLeft() + 10, first.getTop() + 10, 0));
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("3", detail.getStringExtra("goodsId"));
        assertTrue(detail.getBooleanExtra("iscollection", false));

        // the row's delete button, then a long-press and the popup's delete
        mine.listView.getChildAt(0).findViewById(R.id.collect_delect).performClick();
        // The row goes only after the delete reply arrives, so the test waits for the count to
        // drop.
        Wait.until(() -> mine.adapter.getCount() == 1);
        View row = mine.listView.getChildAt(0);
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        // Only a down event is sent, so the long-press timeout fires while the test waits and the
        // popup opens.
        mine.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        final ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        Wait.until(() -> popupDelete(windows) != null);
        popupDelete(windows).performClick();
        Wait.until(() -> mine.adapter.getCount() == 0);
        // When the last collection is gone, the list itself is hidden.
        assertEquals(View.GONE, mine.listView.getVisibility());
    }

    @Test
    public void collectionsDeletedQuicklyOrElsewhere() throws Exception {
        // Two more collections for user 1 make four in all.
        reseed(seed -> seed.getJSONArray("collections")
                .put(new JSONObject("{id:3,usersid:1,goodsid:5}")).put(new JSONObject("{id:4,usersid:1,goodsid:6}")));
        MyApplication.getInstance().setUserAccount("1");
        CollectFragment collect = tab(open(2), 2);
        // At least two laid-out rows are needed before two delete buttons can be pressed.
        Wait.until(() -> collect.adapter != null && collect.adapter.getCount() == 4 && collect.listView.getChildCount() > 1);
        // two rows' delete buttons before either reply: each reply removes its own row
        collect.listView.getChildAt(0).findViewById(R.id.collect_delect).performClick();
        collect.listView.getChildAt(1).findViewById(R.id.collect_delect).performClick();
        Wait.until(() -> collect.adapter.getCount() == 2);
        // Goods 3 now heads the list, so both of the first two rows were removed, not one row
        // twice.
        assertEquals("3", ((CollectListBean) collect.adapter.getItem(0)).getGoodsid());

        // the others removed elsewhere: the reload hides the list
        call("vblgoodscollec/delete", "id", "1");
        // Collections 1 and 2 are deleted on the backend directly, leaving the list out of date.
        call("vblgoodscollec/delete", "id", "2");
        // Delivering this activity result makes the tab reload its collections, which now come
        // back empty.
        collect.onActivityResult(1, 5, null);
        Wait.until(() -> collect.listView.getVisibility() == View.GONE);
    }

    @Test
    public void personalInfoSignInSellerModeAndEntries() throws Exception {
        MainActivity main = open(3);
        PersonalFragment personal = tab(main, 3);
        // While logged out, order management leads to the login screen.
        personal.getView().findViewById(R.id.personal_ordermanger).performClick();
        Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started(main));

        MyApplication.getInstance().setUserAccount("1");
        // A new screen opened after logging in makes the personal tab load buyer01's info.
        final MainActivity logged = open(3);
        final PersonalFragment me = tab(logged, 3);
        Wait.until(() -> me.userName.getText().toString().equals("buyer01"));
        assertTrue(me.userGrade.getText().toString().startsWith("V"));
        assertTrue(me.userIntegral.getText().toString().startsWith("当前积分："));
        // Signing in changes the button text and shows a toast once the reply arrives.
        me.userSign.performClick();
        Wait.until(() -> me.userSign.getText().toString().equals("已签到"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // Seller mode loads and shows the available balance.
        me.getView().findViewById(R.id.personal_sellerBtn).performClick();
        Wait.until(() -> me.surplusMoney.getText().toString().startsWith("可用余额:"));
        assertEquals(View.VISIBLE, me.surplusMoney.getVisibility());
        // In seller mode the same entry opens ExerciseActivity with isSeller true.
        me.getView().findViewById(R.id.personal_ordermanger).performClick();
        Wait.until(() -> shadowOf(logged).peekNextStartedActivity() != null);
        Intent activities = shadowOf(logged).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), activities.getComponent().getClassName());
        assertTrue(activities.getBooleanExtra("isSeller", false));

        // the user's info comes back after the screen has gone: nothing happens
        ActivityController<MainActivity> closing = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        final HomeFragment home = tab(closing.get(), 0);
        // Home and the category list are allowed to finish first, so the personal tab's request is
        // the one still in flight at destroy.
        Wait.until(() -> home.adapter != null
                && ((ListView) closing.get().findViewById(R.id.allCatrgoryItem)).getAdapter() != null);
        ((FragmentTabHost) closing.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Running the transaction at once makes the personal tab send its request before the
        // activity is destroyed.
        closing.get().getSupportFragmentManager().executePendingTransactions();
        closing.pause().stop().destroy();
        // This step has no assertion: the late reply only has to arrive while the looper runs
        // without throwing.
        settle();
    }

    @Test
    public void reloadsWhatFailedWhenTheNetworkComesBack() throws Exception {
        // disconnect returns the connected network info, which reconnect later restores.
        NetworkInfo online = disconnect();
        final MainActivity main = open(0);
        final HomeFragment home = tab(main, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, neither the category list nor the home goods load.
        assertNull(((ListView) main.findViewById(R.id.allCatrgoryItem)).getAdapter());
        assertNull(home.adapter);

        // Coming back online retries both failed requests.
        reconnect(online);
        Wait.until(() -> home.adapter != null
                && ((ListView) main.findViewById(R.id.allCatrgoryItem)).getAdapter() != null);
        assertEquals(9, home.adapter.getItemCount());

        // goods shown without the banner list: coming back again loads no second copy of them
        home.bannerAds = null;
        // With bannerAds cleared, this reconnect makes the home tab load again, and the goods
        // already shown must not be appended a second time.
        reconnect(online);
        settle();
        assertEquals(9, home.adapter.getItemCount());
    }

    /** Runs the main looper for a while, long enough for any reply the stand-in owes. */
    static void settle() throws Exception {
        // The deadline is wall-clock time, so settling always lasts 1.5 s, whatever is pending.
        long end = System.currentTimeMillis() + 1500;
        Wait.until(() -> System.currentTimeMillis() > end);
    }
}
