/*
 * Stand-in for the app's backend server (the real one cannot be had). An HTTP server on
 * 127.0.0.1 at a free port that answers every endpoint of the app's Api with
 * {"code": int, "message": string, "data": T} (code 0 success, 401 login expired, any other code a
 * failure whose message is shown), from in-memory state seeded from the data files beside these
 * classes. It also serves back the files it keeps (uploads, drawn images) and the small web pages
 * the app opens.
 *
 * Start one with start() and point the app at it with
 * System.setProperty("dingteach.server.url", server.url()).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.jpush.im.android.api.model.ImServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /**
     * One POST endpoint: returns the reply's data (null for none) or throws a Failure.
     */
    interface Route {
        Object handle(Request request) throws Exception;
    }

    /**
     * A GET web page under a path prefix: returns the HTML, or null when there is no such page.
     */
    interface Page {
        String html(Request request);
    }

    /**
     * One area of the backend: loads its seed file into the store and registers its routes,
     * pages and file generators.
     */
    interface Area {
        void start(BackendServer server, Store store);
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer mHttp;
    private final ExecutorService mExecutor;
    private final Map<String, Route> mRoutes = new LinkedHashMap<>();
    private final Map<String, Page> mPages = new LinkedHashMap<>();
    private final List<Object[]> mCalls = new ArrayList<>();

    private Store mStore;
    private AccountRoutes mAccount;
    private VersionRoutes mVersion;

    private BackendServer(HttpServer http) {
        mHttp = http;
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * A fresh store from the seed, with the areas in the order they start; later areas may read
     * the tables of earlier ones.
     */
    private void open() {
        mStore = new Store("http://127.0.0.1:" + mHttp.getAddress().getPort());
        mAccount = new AccountRoutes();
        mVersion = new VersionRoutes();
        Area[] areas = {
                mAccount,
                mVersion,
                new LessonRoutes(),
                new StudentRoutes(),
                new PlanRoutes(),
                new TeachingRoutes(),
                new PaperRoutes(),
                new AiRoutes(),
                new MessageRoutes(),
                new UploadRoutes(),
        };
        for (Area area : areas) {
            area.start(this, mStore);
        }
    }

    /**
     * Loads the seed and starts serving on a free port of 127.0.0.1.
     */
    public static BackendServer start() {
        System.setProperty("java.awt.headless", "true");
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the backend stand-in", e);
        }
        BackendServer server = new BackendServer(http);
        server.open();
        http.setExecutor(server.mExecutor);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    /**
     * The base URL the app takes, e.g. "http://127.0.0.1:40123/".
     */
    public String url() {
        return mStore.base() + "/";
    }

    /**
     * Back to the seed on the same address: every table, file, call, token and IM account as at
     * start.
     */
    public synchronized void reset() {
        synchronized (mCalls) {
            mCalls.clear();
        }
        ImServer.reset();
        open();
    }

    // ---- Test side -------------------------------------------------------------------------

    public Store store() {
        return mStore;
    }

    /**
     * The last SMS code sent to phone (what the phone would show), or null.
     */
    public String smsCode(String phone) {
        return mAccount.smsCode(phone);
    }

    /**
     * The text of the captcha issued last (what the user reads off the image), or null.
     */
    public String latestCaptchaText() {
        return mAccount.latestCaptchaText();
    }

    /**
     * Makes a newer app version known; force means the update is required. Its package is served
     * at the url the version check hands out.
     */
    public void announceVersion(String version, boolean force) {
        synchronized (mStore) {
            mVersion.announce(mStore, version, force);
        }
    }

    /**
     * The last feedback sent (name, phone, opinion, userId, createAt), or null.
     */
    public JsonObject lastFeedback() {
        synchronized (mStore) {
            List<JsonObject> rows = mStore.table("feedback");
            return rows.isEmpty() ? null : rows.get(rows.size() - 1);
        }
    }

    /**
     * A file this server keeps, by its URL or path, or null.
     */
    public Store.StoredFile file(String url) {
        return mStore.file(url);
    }

    /**
     * The fields of every call made to path (e.g. "teacher/toLogin"), oldest first.
     */
    public List<Map<String, String>> calls(String path) {
        List<Map<String, String>> calls = new ArrayList<>();
        synchronized (mCalls) {
            for (Object[] call : mCalls) {
                if (call[0].equals(path)) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> fields = (Map<String, String>) call[1];
                    calls.add(fields);
                }
            }
        }
        return calls;
    }

    // ---- Registration by the areas ---------------------------------------------------------

    void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    void page(String prefix, Page page) {
        mPages.put(prefix, page);
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            byte[] body = Request.readAll(exchange.getRequestBody());
            Request request = new Request(this, mStore, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                serveGet(exchange, request);
            } else {
                servePost(exchange, request);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void servePost(HttpExchange exchange, Request request) throws IOException {
        Route route = mRoutes.get(request.path);
        if (route == null) {
            send(exchange, 404, "application/json; charset=utf-8", reply(404, "无此接口: " + request.path, null));
            return;
        }
        byte[] reply;
        try {
            Object data;
            synchronized (mStore) {
                data = route.handle(request);
            }
            reply = reply(0, "成功", Js.tree(data));
        } catch (Failure failure) {
            reply = reply(failure.code, failure.getMessage(), failure.data);
        } catch (Exception e) {
            reply = reply(500, "服务器异常: " + e, null);
        }
        // a call is seen once it is handled, with what it changed stored
        synchronized (mCalls) {
            mCalls.add(new Object[]{request.path, Collections.unmodifiableMap(new LinkedHashMap<>(request.fields))});
        }
        send(exchange, 200, "application/json; charset=utf-8", reply);
    }

    private void serveGet(HttpExchange exchange, Request request) throws IOException {
        Store.StoredFile file = mStore.file(request.path);
        if (file != null) {
            String type = file.contentType == null ? "application/octet-stream" : file.contentType;
            // A stored file is served in part when a byte range is asked for, as file servers do.
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher bytes = range == null ? null : RANGE.matcher(range);
            if (bytes != null && bytes.matches()) {
                int from = Integer.parseInt(bytes.group(1));
                int to = bytes.group(2).isEmpty() ? file.data.length - 1
                        : Math.min(Integer.parseInt(bytes.group(2)), file.data.length - 1);
                if (from <= to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.data.length);
                    send(exchange, 206, type, Arrays.copyOfRange(file.data, from, to + 1));
                    return;
                }
            }
            send(exchange, 200, type, file.data);
            return;
        }
        for (Map.Entry<String, Page> entry : mPages.entrySet()) {
            if (request.path.startsWith(entry.getKey())) {
                String html;
                synchronized (mStore) {
                    html = entry.getValue().html(request);
                }
                if (html != null) {
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 404, "text/html; charset=utf-8",
                Html.page("404", "<p>没有这个页面</p>").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return Js.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(data);
            }
        }
    }
}
