package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import customview.RequestCallback;
import utils.HttpClient;

/** Runs the backend stand-in for a test class and gives each test its seed state. */
public abstract class BackendTest {
    /**
     * One server per test class, reset before each test so no test sees another's changes.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Before
    public void resetBackend() {
        BackendServer.reset();
    }

    /** A change to the seed before the stand-in starts from it. */
    protected interface SeedChange {
        void apply(JSONObject seed) throws Exception;
    }

    /** Puts the stand-in's state back to the seed as changed. */
    protected static void reseed(SeedChange change) throws Exception {
        // The path is relative, so tests must run from the project root.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()),
                StandardCharsets.UTF_8));
        change.apply(seed);
        File dir = Files.createTempDirectory("seed").toFile();
        Files.write(new File(dir, "seed.json").toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property holds only for this reset and is cleared even when reset throws, so later
        // resets do not see it.
        System.setProperty("backend.dir", dir.getPath());
        try {
            BackendServer.reset();
        } finally {
            System.clearProperty("backend.dir");
        }
    }

    /** Takes the device off the network; the network it had is returned for {@link #reconnect}. */
    protected static NetworkInfo disconnect() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the app reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return online;
    }

    /** Puts the network back and broadcasts the change, as the system does. */
    protected static void reconnect(NetworkInfo network) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // Setting the shadow sends nothing. The broadcast tells connectivity receivers of the
        // change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Posts a form ("name", "value", ...) to /app/path.do through the app's HttpClient; the reply, or "error:" and the message. */
    protected static String call(String path, String... params) throws Exception {
        Map<String, String> form = new HashMap<>();
        // Parameters come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        // A one-element array lets the anonymous callback hand back the reply.
        final String[] reply = new String[1];
        HttpClient client = HttpClient.getInstance();
        client.enqueue(RuntimeEnvironment.getApplication(),
                client.buildRequest("http://server.example/app/" + path + ".do", form), new RequestCallback() {
                    @Override public void onStart() { }
                    @Override public void onFinish() { }
                    @Override public void onSuccess(String result) { reply[0] = result; }
                    @Override public void onError(String msg) { reply[0] = "error:" + msg; }
                });
        Wait.until(() -> reply[0] != null);
        return reply[0];
    }
}
