/*
 * Runs a small com.sun HttpServer that echoes each request's method, URI and body, and sends
 * HttpClient requests to it to check the order of the callbacks: start, then success or error,
 * then finish, each on the main thread. A path ending in busy.do gets status 500, which must reach
 * the callback as the SYSTEM_BUSY message. With no active network, the request fails with
 * NETWORK_DISCONNECTED and no start entry.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import customview.RequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's requests reach a tiny server on 127.0.0.1:18089 through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // The server binds to http.proxyPort, or to 18089 when that is unset, so requests for any
        // host sent through that proxy land here; this is why the echoed URI is the full absolute
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18089)), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next();
                byte[] reply = body.getBytes("UTF-8");
                // Only the status depends on the path; the body is the echo in both cases.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("busy.do") ? 500 : 200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void replyAndFailuresReachTheCallbackOnTheMainThread() throws InterruptedException {
        HttpClient client = HttpClient.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("parentid", "0");

        // In the expected log, the POST body is the form parameter as parentid=0, and no entry
        // carries the off-main: prefix.
        assertEquals("start success:POST http://api.example/app/vblclass/list.do parentid=0 finish ",
                call(client, context, client.buildRequest("http://api.example/app/vblclass/list.do", params)));
        assertEquals("start error:" + RequestCallback.SYSTEM_BUSY + " finish ",
                call(client, context, client.buildRequest("http://api.example/app/busy.do", params)));

        // Clearing the active network makes enqueue fail before anything is sent, so the expected
        // log has no start entry.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("error:" + RequestCallback.NETWORK_DISCONNECTED + " finish ",
                call(client, context, client.createGetRequest("http://api.example/app/vblapp/getNewApp.do")));
    }

    private static String call(HttpClient client, Context context, com.squareup.okhttp.Request request)
            throws InterruptedException {
        Recorder recorder = new Recorder();
        client.enqueue(context, request, recorder);
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all, idling the main looper each
        // round so callbacks posted there run; it stops early once finish is logged.
        for (int i = 0; i < 500 && !recorder.log.toString().endsWith("finish "); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout the partial log is returned, so the failing assert shows which hooks never
        // ran.
        return recorder.log.toString();
    }

    /** Logs each hook; a hook off the main thread is logged as such. */
    static final class Recorder extends RequestCallback {
        final StringBuilder log = new StringBuilder();

        private void add(String entry) {
            // Any entry logged from a thread other than the main one gets an off-main: prefix,
            // which breaks the expected strings.
            log.append(Looper.myLooper() == Looper.getMainLooper() ? entry : "off-main:" + entry).append(' ');
        }

        @Override public void onStart() { add("start"); }
        @Override public void onError(String msg) { add("error:" + msg); }
        @Override public void onSuccess(String result) { add("success:" + result); }
        @Override public void onFinish() { add("finish"); }
    }
}
