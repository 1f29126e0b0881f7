// Stand-in for the app's REST backend: laws/rules library and enforcement cases (/api/files, /api/files/{id}
// on the rule-document hosts, /api/punishcases).
package stubserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class RuleApi {
    private RuleApi() { }

    /** fileType query number (the tab) -> the rule's fileType text. */
    static final String[] FILE_TYPES = {"", "法律", "法规", "国家标准", "地方标准", "行业标准"};

    static void register(StubServer s, Store st) {
        s.on("GET", "/api/files", false, r -> {
            String type = r.str("fileType"), name = r.str("name");
            if (type.matches("[1-5]")) type = FILE_TYPES[Integer.parseInt(type)];
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st.rows("rules")) {
                if (!Store.contains(Store.s(o, "name"), name) || !type.isEmpty() && !Store.s(o, "fileType").equals(type)) continue;
                JsonObject b = new JsonObject();
                for (String k : new String[]{"id", "name", "fileType", "industry"}) b.add(k, o.get(k));
                rows.add(b);
            }
            return r.page(rows);
        });
        s.on("GET", "/api/files/{id}", false, r -> {
            JsonObject rule = st.find("rules", "id", r.arg(0));
            if (rule == null) throw new Fail(1, "法规文件不存在", 404);
            return StubServer.blob(st, Store.i(rule, "file"));
        });
        s.on("GET", "/api/punishcases", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st.rows("cases")) if (Store.contains(Store.s(o, "name"), r.str("name"))) rows.add(st.out(o));
            return r.page(rows);
        });
    }
}
