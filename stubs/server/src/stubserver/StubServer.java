// Stand-in for the app's REST backend (https://service.example and https://outlet-service.example, plus the
// document and picture hosts): a small HTTP server on the JDK's com.sun.net.httpserver, answering the
// contract the app calls with the envelope {code,msg,data} from the records in Store.
// Requests are routed here with path, query and Host kept; dispatch is on the path (lower-cased, trailing
// slash ignored). Protected paths need "Authorization: Bearer <token issued by /token>", else HTTP 401.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** A binary answer (document, picture, page). */
    public static class Blob {
        final byte[] bytes;
        final String mime, name;
        Blob(byte[] bytes, String mime, String name) { this.bytes = bytes; this.mime = mime; this.name = name; }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;
        Route(String method, Pattern pattern, boolean open, Handler handler) {
            this.method = method; this.pattern = pattern; this.open = open; this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        AccountApi.register(this, store);
        ProjectApi.register(this, store);
        PermitApi.register(this, store);
        RuleApi.register(this, store);
        OutletApi.register(this, store);
        FileApi.register(this, store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on the port (0 = a free one) with the seed file found by {@link #seedFile()}. */
    public static StubServer start(int port) throws IOException { return start(port, seedFile()); }

    public static StubServer start(int port, Path seed) throws IOException { return new StubServer(port, new Store(seed)); }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The in-memory records, for tests to inspect (lock on it while reading). */
    public Store store() { return store; }

    /** -Dstubserver.seed, else stubs/server/seed.json under the working directory or above target/test-classes. */
    static Path seedFile() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) return Paths.get(prop);
        Path cwd = Paths.get("stubs", "server", "seed.json");
        if (cwd.toFile().isFile()) return cwd;
        try {
            File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.toPath().resolve("../../stubs/server/seed.json").normalize();
        } catch (Exception e) {
            return cwd;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
    }

    /** Registers a route; "{id}" stands for one path segment. Routes are tried in order. Open routes need no token. */
    void on(String method, String path, boolean open, Handler h) {
        String regex = Pattern.quote(path.toLowerCase(Locale.ROOT)).replace("{id}", "\\E([^/]+)\\Q");
        routes.add(new Route(method, Pattern.compile(regex), open, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);   // reads the whole body first, so an early 401 never breaks the upload
            String p = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
            String lower = p.toLowerCase(Locale.ROOT);
            Route hit = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(lower);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!rt.method.equals(r.method)) continue;
                hit = rt;
                for (int g = 1; g <= m.groupCount(); g++) r.pathArgs.add(p.substring(m.start(g), m.end(g)));
                break;
            }
            if (hit == null && !pathKnown && r.method.equals("PUT")) {   // Aliyun OSS PutObject
                ex.getResponseHeaders().set("ETag", "\"" + FileApi.ossPut(store, r) + "\"");
                send(ex, 200, envelope(0, "成功", null));
                return;
            }
            if (hit == null) {
                JsonObject f = r.method.equals("GET") ? store.fileByPath(p) : null;   // static pages, APK
                if (f != null) send(ex, 200, blob(store, Store.i(f, "id")));
                else send(ex, pathKnown ? 405 : 404, envelope(404, pathKnown ? "不支持的请求方法" : "接口不存在", null));
                return;
            }
            r.user = store.userFor(r.authHeader);
            if (!hit.open && r.user == null) {
                send(ex, 401, envelope(401, "请重新登陆", null));
                return;
            }
            Object data;
            synchronized (store) { data = hit.handler.handle(r); }
            if (data instanceof Blob) send(ex, 200, (Blob) data);
            else send(ex, 200, envelope(0, r.msg == null ? "成功" : r.msg, data));
        } catch (Fail f) {
            send(ex, f.http, envelope(f.code, f.getMessage(), null));
        } catch (Exception e) {
            send(ex, 500, envelope(500, "服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    static Blob blob(Store store, int fileId) {
        JsonObject f = store.file(fileId);
        byte[] b = store.bytes(fileId);
        if (f == null || b == null) throw new Fail(1, "文件不存在", 404);
        return new Blob(b, Store.s(f, "mime"), Store.s(f, "name"));
    }

    static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : Store.GSON.toJsonTree(data));
        return o;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes;
        if (body instanceof Blob) {
            Blob b = (Blob) body;
            bytes = b.bytes;
            ex.getResponseHeaders().set("Content-Type", b.mime);
            ex.getResponseHeaders().set("Content-Disposition", "inline; filename*=UTF-8''" + URLEncoder.encode(b.name, "UTF-8").replace("+", "%20"));
        } else {
            bytes = Store.GSON.toJson((JsonElement) body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
