// Stand-in for the app's REST backend: stored files and logs (/uploads/{id} on every document / picture host,
// /api/logs crash-log upload, /appLog, /deviceInfo, Aliyun OSS object PUTs). Pages and the APK are seeded files with a "path".
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDateTime;
import java.util.List;

final class FileApi {
    private FileApi() { }

    /** OSS PutObject: bytes to /<key> with Host <bucket>.<oss-host> or a custom domain bound to the bucket, or path-style to /<bucket>/<key> on an IP. */
    static int ossPut(Store st, Req r) {
        String h = r.host.replaceFirst(":\\d+$", ""), p = r.path.substring(1);
        boolean ip = h.matches("[\\d.]+");
        int cut = ip ? p.indexOf('/') : h.indexOf('.');
        JsonObject o = new JsonObject();
        o.addProperty("bucket", ip ? p.substring(0, cut) : cut < 0 ? h : h.substring(0, cut));
        o.addProperty("key", ip ? p.substring(cut + 1) : p);
        synchronized (st) {
            o.addProperty("fileId", st.putFile(p.substring(p.lastIndexOf('/') + 1), r.body));
            st.add("ossObjects", "id", o);
        }
        return Store.i(o, "fileId");
    }

    static void register(StubServer s, Store st) {
        s.on("GET", "/uploads/{id}", true, r -> StubServer.blob(st, r.arg(0)));
        s.on("POST", "/api/logs", true, r -> {
            List<Req.Part> f = r.files("file");
            if (f.isEmpty()) throw new Fail(1, "缺少日志文件");
            JsonObject log = new JsonObject();
            log.addProperty("fileId", st.putFile(f.get(0)));
            log.addProperty("type", r.str("type"));
            log.addProperty("version", r.str("version"));
            log.addProperty("loginid", Store.s(r.user, "loginid"));
            log.addProperty("time", LocalDateTime.now().toString());
            st.add("crashLogs", "id", log);
            return null;
        });
        s.on("POST", "/appLog", true, r -> {
            JsonElement logs;
            try { logs = JsonParser.parseString(r.str("logs")); } catch (RuntimeException e) { logs = null; }
            if (logs == null || !logs.isJsonArray()) throw new Fail(1, "logs格式错误");
            for (JsonElement e : logs.getAsJsonArray()) st.add("appLogs", "id", e.getAsJsonObject());
            r.msg = "已接收" + logs.getAsJsonArray().size() + "条日志";
            return null;
        });
        s.on("POST", "/deviceInfo", true, r -> {
            String token = r.str("pushDeviceToken");
            JsonObject d = null;
            for (JsonObject o : st.rows("devices")) if (!token.isEmpty() && Store.s(o, "pushDeviceToken").equals(token)) d = o;
            if (d == null) d = st.add("devices", "id", new JsonObject());
            for (String[] kv : r.params) d.addProperty(kv[0], kv[1]);
            return null;
        });
    }
}
