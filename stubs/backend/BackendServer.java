// Stand-in for the app's backend server, NOT the real server. It listens on 127.0.0.1:18089 as the
// client JVM's HTTP and HTTPS proxy (-Dhttp.proxyHost/-Dhttps.proxyHost), so every request to the app's
// example hosts and upload IP lands here and is answered by path from in-memory state (see Api).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with {@link #start()} (in-process, idempotent) or {@link #main}. A CONNECT (https through the
 * proxy) is answered 200 and tunnelled to an in-process HTTPS server whose certificate, in
 * backend.p12 (password {@value #STORE_PASSWORD}), names the app's hosts; that file is also the
 * client's trust store. Any other request is relayed to the in-process HTTP server.
 */
public final class BackendServer {
    /** The port of the proxy setting that points the client at this server (18089 unless set). */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18089);
    public static final String STORE_PASSWORD = "backend";
    private static BackendServer running;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile Api api;
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;

    public static synchronized BackendServer start() {
        if (running == null) {
            BackendServer s = new BackendServer();
            try {
                s.open();
            } catch (Exception e) {
                s.close();
                throw new IllegalStateException("backend stand-in could not start on port " + PORT, e);
            }
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.close();
        running = null;
    }

    /** Puts the state back to the seed. */
    public static synchronized void reset() {
        try {
            start().api = new Api(new String(file("seed.json"), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last verification code issued to an email address or phone number, or null. */
    public static String lastCode(String target) {
        return start().api.lastCode(target);
    }

    /** Moves an order to a flag that only the seller's web site or the server's timers would set (2..6). */
    public static boolean setOrderFlag(String joinid, int flag) {
        try {
            return start().api.setFlag(joinid, flag);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a new app version on the server (what vblapp/getNewApp.do answers). */
    public static void setAppVersion(String version) {
        try {
            start().api.app.put("version", version);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in on 127.0.0.1:" + PORT + " (use it as the JVM's http and https proxy)");
        Thread.currentThread().join();
    }

    /** A file of this folder: from -Dbackend.dir (default stubs/backend) or else from the class path. */
    static byte[] file(String name) throws IOException {
        File f = new File(System.getProperty("backend.dir", "stubs/backend"), name);
        if (f.isFile()) return Files.readAllBytes(f.toPath());
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("backend stand-in: " + name + " not found");
            return in.readAllBytes();
        }
    }

    private void open() throws Exception {
        api = new Api(new String(file("seed.json"), StandardCharsets.UTF_8));
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new java.io.ByteArrayInputStream(file("backend.p12")), STORE_PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(lo, PORT), 50);
        pool.execute(this::accept);
    }

    private void close() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) quiet(s);
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    // ---- the proxy front: peek the request line, tunnel CONNECT to HTTPS, relay the rest to HTTP ----
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> route(c));
            } catch (IOException e) {
                if (!front.isClosed()) e.printStackTrace();
            }
        }
    }

    private void route(Socket c) {
        open.add(c);
        try {
            InputStream in = c.getInputStream();
            byte[] first = line(in);
            if (new String(first, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                while (line(in).length > 2) { } // the CONNECT request's headers
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                relay(c, https.getAddress().getPort(), new byte[0]);
            } else {
                relay(c, http.getAddress().getPort(), first);
            }
        } catch (IOException e) {
            quiet(c);
        }
    }

    private static byte[] line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != -1; ) {
            b.write(ch);
            if (ch == '\n') break;
        }
        if (b.size() == 0) throw new IOException("closed");
        return b.toByteArray();
    }

    private void relay(Socket c, int port, byte[] head) throws IOException {
        Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
        open.add(s);
        s.getOutputStream().write(head);
        pool.execute(() -> copy(s, c));
        copy(c, s);
    }

    private void copy(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            quiet(from);
            quiet(to);
        }
    }

    private void quiet(Socket s) {
        open.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- requests: form or query parameters, multipart uploads, images ----
    private static final Pattern APP = Pattern.compile("/app/(\\w+/\\w+)\\.do");

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new HashMap<>();
            form(uri.getRawQuery(), p);
            Map<String, byte[]> files = new HashMap<>();
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
            else form(new String(body, StandardCharsets.UTF_8), p);
            Matcher m = APP.matcher(path);
            if (path.endsWith("/file/upload.do")) {
                byte[] data = files.get("file_upload");
                out = api.upload(p.getOrDefault("configName", ""), p.getOrDefault("file_upload", "file"), data).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                out = api.image(path.substring(5));
                type = "image/png";
            } else if (m.matches() && m.group(1).equals("vbluserbrokerage/qrcode")) {
                out = api.qr(p.getOrDefault("userid", ""));
                type = "image/png";
            } else if (m.matches()) {
                String r = api.call(m.group(1), p);
                out = r == null ? null : r.getBytes(StandardCharsets.UTF_8);
            } else out = null;
            if (out == null) {
                code = 404;
                out = ("no such path " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Fields go to p; a file part's bytes go to files and its file name to p under the part's name. */
    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!b.find()) return;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start), end = indexOf(body, crlf2, start);
            if (next < 0 || end < 0 || end > next) break;
            String headers = new String(body, start, end - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, end + 4, next - 2);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), data);
                    p.put(name.group(1), file.group(1));
                } else p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
