/*
 * Runs the app's start path under Robolectric. NavigationActivity shows a three-page guide on
 * first use; otherwise it finishes by itself and starts MainActivity, which launch() builds from
 * the very intent it started. The tests drive the main screen's category drawer, tab host, toolbar
 * buttons and two-press exit. They also check auto-login from the "user" preferences and the
 * update dialog raised after BackendServer.setAppVersion. Preferences and the MyApplication
 * session carry over between launch() calls within a test, so the order of steps inside a test
 * matters.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import customview.ViewPagerCompat;
import testutil.BackendTest;
import testutil.Wait;
import utils.DesUtils;
import utils.MyApplication;

/** The start: guide or splash → main screen (drawer, tabs, entries, auto-login, update check). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity, then the main screen it starts. */
    static MainActivity launch() throws Exception {
        // The wait ends when the launcher finishes. Its last started intent must name
        // MainActivity, and the main screen is built from that same intent, so any extras reach it
        // unchanged.
        final NavigationActivity start = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app(), NavigationActivity.class)).setup().get();
        Wait.until(start::isFinishing);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void storeLogin(String password, String openId) {
        // Writes the entries auto-login reads. The user name is fixed to buyer01, and the password
        // and openid go through DesUtils.encrypt with "autoLogin" and "qq" as the second argument.
        // An empty openid is passed when no QQ login is wanted.
        app().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userName", "buyer01")
                .putString("security", DesUtils.encrypt(password, "autoLogin"))
                .putString("qq", DesUtils.encrypt(openId, "qq")).commit();
    }

    @Test
    public void guideOnFirstUseThenSplash() throws Exception {
        // No "isFirstUse" flag is stored yet, so the guide shows.
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app(), NavigationActivity.class)).setup().get();
        ViewPagerCompat pager = (ViewPagerCompat) guide.findViewById(R.id.navigation_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Five idle seconds prove the guide does not move on by itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(guide.isFinishing());
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pager's child order need not follow page positions, so every child with a click
        // listener is clicked once page 2, the last page, is current.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // the guide is seen: a splash, then the main screen after its delay
        MainActivity main = launch();
        // The main screen opens on tab 0.
        assertEquals(0, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void drawerCategoriesTabsAndEntries() throws Exception {
        // Marks the guide as seen, so launch() takes the splash path.
        app().getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        final MainActivity main = launch();
        Wait.until(() -> main.categoryList.getAdapter() != null);
        // The drawer holds four categories, and the goods and advert image base urls come from the
        // server config.
        assertEquals(4, main.categoryList.getAdapter().getCount());
        Wait.until(() -> !MyApplication.getInstance().getGoodsImageUrl().isEmpty());
        assertEquals("http://server.example/img/goods/", MyApplication.getInstance().getGoodsImageUrl());
        assertEquals("http://server.example/img/ad/", MyApplication.getInstance().getAdvertImageUrl());

        // tab 0: the toolbar button scans, the search box searches
        main.findViewById(R.id.scan_button).performClick();
        assertEquals(MipcaActivityCapture.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.edit_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a category opens the commodity tab under its name, where the toolbar button searches
        main.categoryList.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("数码", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("2", main.getClassId());
        main.findViewById(R.id.scan_button).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // drawer entries: QR code, login (logged out, no settings)
        main.findViewById(R.id.dra_code).performClick();
        assertEquals(DimensioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logged out, the settings button is hidden and the login button starts LoginActivity for
        // a result.
        assertEquals(View.GONE, main.settingButton.getVisibility());
        main.loginButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // back twice to leave
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast; the second finishes the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLoginChoosesQqOrPasswordAndLogoutForgetsIt() throws Exception {
        app().getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        // password stored, no QQ: password login
        storeLogin("abc123", "");
        final MainActivity main = launch();
        // The settings button appearing marks the end of auto-login. The stored password logs in
        // buyer01 as account "1".
        Wait.until(() -> main.settingButton.getVisibility() == View.VISIBLE);
        assertEquals("buyer01", main.loginButton.getText().toString());
        assertEquals("1", MyApplication.getInstance().getUserAccount());
        main.settingButton.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // logout forgets the session and the stored login, and offers the login screen
        main.quitButton.performClick();
        // Logout empties the session, hides settings, starts LoginActivity for a result and
        // removes both stored secrets.
        assertNull(MyApplication.getInstance().getUserAccount());
        assertEquals(View.GONE, main.settingButton.getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        SharedPreferences user = app().getSharedPreferences("user", Context.MODE_PRIVATE);
        assertNull(user.getString("security", null));
        assertNull(user.getString("qq", null));
        // With the stored login gone, a new launch is still logged out after two idle seconds.
        final MainActivity none = launch();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, none.settingButton.getVisibility());

        // a stored QQ openid wins over the password: unbound it logs nobody in
        storeLogin("abc123", "openid-x");
        // The openid is checked before the password. openid-x is not yet bound, so after idling
        // nobody is logged in although a password is stored.
        final MainActivity unbound = launch();
        Wait.until(() -> unbound.categoryList.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(MyApplication.getInstance().getUserAccount());
        // bound to seller01 it logs seller01 in
        new OkHttpClient().newCall(new Request.Builder().url("http://server.example/app/usersinfo/appqqbinding.do")
                .post(new FormEncodingBuilder().add("username", "seller01").add("password", "abc123")
                        .add("openid", "openid-x").build()).build()).execute().body().string();
        // The binding posted just above ties openid-x to seller01, so this launch logs in by QQ as
        // seller01, account "2".
        final MainActivity qq = launch();
        Wait.until(() -> qq.settingButton.getVisibility() == View.VISIBLE);
        assertEquals("seller01", qq.loginButton.getText().toString());
        assertEquals("2", MyApplication.getInstance().getUserAccount());
    }

    @Test
    public void updateOfferedOnlyForANewerVersion() throws Exception {
        app().getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        // With the server version unchanged, no alert dialog appears after idling.
        final MainActivity same = launch();
        Wait.until(() -> same.categoryList.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the server reports 1.1, the dialog title names that version. Its positive button
        // starts an intent whose data is the apk download url.
        BackendServer.setAppVersion("1.1");
        MainActivity newer = launch();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent download = shadowOf(newer).getNextStartedActivity();
        assertEquals("http://server.example/download/app.apk", download.getDataString());
    }
}
