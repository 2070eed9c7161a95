/*
 * Drives SettingActivity under Robolectric against the test backend, which BackendTest resets
 * before each test. One test writes a file into the app's cache directory, reads the size the
 * screen shows, clears the cache and asks for an update. The other stores a user account and two
 * encrypted login values, logs out, and checks that all three are gone and that the activity
 * closes with result code 3.
 */
package ralvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.my.myapplication.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.BackendTest;
import testutil.Wait;
import utils.DesUtils;
import utils.MyApplication;

/** Settings: cache size and clearing, the update check, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends BackendTest {
    @Test
    public void cacheIsMeasuredAndClearedAndUpdateIsChecked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file sits in a subfolder of the cache directory, so clearing has to remove nested
        // files as well as top-level ones.
        File cached = new File(app.getCacheDir(), "img/a.png");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // With 3000 bytes cached the expected label is 2KB: 3000 / 1024 = 2.93, cut to whole
        // kilobytes.
        out.write(new byte[3000]);
        out.close();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2KB\t\t>", setting.cacheView.getText().toString());

        setting.findViewById(R.id.setting_clean_cache).performClick();
        assertEquals("0KB\t\t>", setting.cacheView.getText().toString());
        assertFalse(cached.exists());

        setting.findViewById(R.id.setting_update).performClick();
        // The update check replies on another thread, so Wait.until runs the main looper until the
        // expected toast text is the latest toast.
        Wait.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutForgetsTheUserAndTheAutoLoginSecret() {
        MyApplication.getInstance().setUserAccount("1");
        // This is the same preferences file the asserts read after logout, so the test writes
        // through it and reads it back.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        pref.edit().putString("security", DesUtils.encrypt("abc123", "autoLogin"))
                .putString("qq", DesUtils.encrypt("", "qq")).commit();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.setting_logout).performClick();
        assertNull(MyApplication.getInstance().getUserAccount());
        assertNull(pref.getString("security", null));
        assertNull(pref.getString("qq", null));
        // Result code 3 is what the finished screen hands back to its caller after logout.
        assertEquals(3, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
    }
}
