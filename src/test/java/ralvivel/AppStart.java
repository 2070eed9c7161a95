package ralvivel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start (README): the app as Android starts it (utils.MyApplication, then the launcher
 * activity) against the backend stand-in; the guide's last page is tapped, the main screen loads,
 * and a screenshot of it is written to target/start.png. Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Before
    public void startBackend() {
        // Each run starts its own server, and the @After stops it even when the test fails.
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void start() throws Exception {
        // The manifest's launcher intent is used, so the first activity is started as the home
        // screen would start it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(NavigationActivity.class, launcher).setup().get();
        ViewPager guide = (ViewPager) activity.findViewById(com.example.my.myapplication.R.id.navigation_viewPager);
        // When the guide pager is absent, the flow goes straight to waiting for the launcher to
        // finish.
        if (guide != null) {
            guide.setCurrentItem(2);
            // Lets the pager lay out the last page before its children are scanned for a clickable
            // one.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).hasOnClickListeners()) guide.getChildAt(i).performClick();
            }
        }
        while (!activity.isFinishing()) idle(100);
        Intent main = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // the replies (categories, config, home ads and goods) and their images
        idle(6000);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A zero width or height makes createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getName() + " saved to " + file.getAbsolutePath());
    }

    /**
     * Each round sleeps 20 ms of real time so network threads can post replies, then advances the
     * paused main looper by 50 ms. For example, 6000 gives 120 rounds, about 2.4 s of real time.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
