// Stand-in for the app's REST backend: projects, diagnosis items and project patrol tables
// (/api/projects…, /api/basic_contents, /api/data_contents, /api/items, /api/Patrols…, /api/patrolItems,
// /api/patrols/problems|signs|pdf_reports|reports, /api/attachmentfiles).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class ProjectApi {
    private ProjectApi() { }

    static final List<String> RESULTS = Arrays.asList("未处理", "符合", "不符合", "不完善", "不涉及");
    private static final String[] ITEM_FIELDS = {"name", "contentDetail", "standardItem", "checkMethod", "standard", "serialNum"};

    static void register(StubServer s, Store st) {
        // ---- projects
        s.on("GET", "/api/projects", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : desc(st.rows("projects"), "projectId")) if (Store.contains(Store.s(p, "name"), r.str("name"))) rows.add(project(st, p));
            return r.page(rows);
        });
        s.on("POST", "/api/projects", false, r -> {
            Integer id = r.optNum("projectId");
            JsonObject p = id == null || id == 0 ? null : st.need("projects", "projectId", id, "项目");
            String name = r.has("name") ? r.str("name").trim() : p == null ? "" : Store.s(p, "name");
            if (name.isEmpty()) throw new Fail(1, "项目名称不能为空");
            if (p == null) {
                p = st.add("projects", "projectId", new JsonObject());
                p.addProperty("loginId", Store.s(r.user, "loginid"));
            }
            p.addProperty("name", name);
            if (r.has("Introduction")) p.addProperty("introduction", r.str("Introduction"));
            if (r.has("comment")) p.addProperty("comment", r.str("comment"));
            for (Req.Part f : r.files("picFile")) p.addProperty("pic", st.putFile(f));
            r.msg = id == null || id == 0 ? "添加成功" : "修改成功";
            return project(st, p);
        });
        s.on("DELETE", "/api/projects/{id}", false, r -> {
            JsonObject p = st.need("projects", "projectId", r.arg(0), "项目");
            for (JsonObject t : st.rows("patrols")) if (Store.i(t, "projectId") == r.arg(0)) deletePatrol(st, t);
            for (JsonObject o : st.rows("projectItems")) if (Store.i(o, "projectId") == r.arg(0)) st.remove("projectItems", o);
            st.remove("projects", p);
            r.msg = "删除成功";
            return null;
        });
        // ---- diagnosis items of a project (基本信息 / 基础资料)
        s.on("GET", "/api/basic_contents", false, r -> contents(st, "basic"));
        s.on("GET", "/api/data_contents", false, r -> contents(st, "data"));
        s.on("GET", "/api/items", false, r -> {
            int projectId = st.need("projects", "projectId", r.num("projectId"), "项目").get("projectId").getAsInt();
            JsonObject c = content(st, r.num("contentId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject(), b = itemBean(c, it);
                b.addProperty("isDecisive", Store.s(it, "isDecisive"));
                b.addProperty("result", record(st, "projectItems", "projectId", projectId, Store.i(it, "itemId")) == null ? "未填写" : "已填写");
                out.add(b);
            }
            return out;
        });
        s.on("GET", "/api/projects/basic_items", false, r -> {
            int projectId = r.num("projectId"), itemId = r.num("ItemId");
            st.need("projects", "projectId", projectId, "项目");
            item(st, itemId);
            JsonObject rec = record(st, "projectItems", "projectId", projectId, itemId), b = new JsonObject();
            b.addProperty("comment", Store.s(rec, "comment"));
            b.add("picFiles", rec == null ? new JsonArray() : rec.get("picFiles"));
            b.add("docFiles", rec == null ? new JsonArray() : rec.get("docFiles"));
            return st.out(b);
        });
        s.on("POST", "/api/projects/basic_items", false, r -> {
            int projectId = r.num("projectId"), itemId = r.num("ItemId");
            st.need("projects", "projectId", projectId, "项目");
            item(st, itemId);
            JsonObject rec = record(st, "projectItems", "projectId", projectId, itemId);
            if (rec == null) rec = newRecord(st, "projectItems", "projectId", projectId, itemId);
            if (r.has("comment")) rec.addProperty("comment", r.str("comment"));
            files(st, r, rec);
            r.msg = "保存成功";
            return st.out(rec);
        });
        // ---- patrol tables
        s.on("GET", "/api/Patrols", false, r -> {
            int projectId = st.need("projects", "projectId", r.num("projectId"), "项目").get("projectId").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject t : desc(st.rows("patrols"), "patrolId")) {
                if (Store.i(t, "projectId") != projectId) continue;
                JsonObject b = new JsonObject();
                for (String k : new String[]{"patrolId", "name", "comment", "scope", "dateTime"}) b.add(k, t.get(k));
                b.addProperty("reportUrl", Store.s(t, "reportUrl"));
                b.addProperty("reportName", Store.s(t, "reportName"));
                out.add(b);
            }
            return out;
        });
        s.on("POST", "/api/Patrols", false, r -> {
            int projectId = st.need("projects", "projectId", r.num("projectId"), "项目").get("projectId").getAsInt();
            Integer id = r.optNum("patrolId");
            JsonObject t = id == null || id == 0 ? null : patrol(st, id);
            List<Integer> models = r.ints("modelIds");
            if (r.str("name").trim().isEmpty()) throw new Fail(1, "巡检表名不能为空");
            if (models.isEmpty()) throw new Fail(1, "请选择巡检模块");
            for (int m : models) st.need("patrolModels", "modelId", m, "模块" + m);
            if (t == null) t = st.add("patrols", "patrolId", new JsonObject());
            t.addProperty("projectId", projectId);
            for (String k : new String[]{"name", "dateTime", "scope", "comment"}) t.addProperty(k, r.str(k));
            t.add("modelIds", Store.arr(models));
            r.msg = id == null || id == 0 ? "添加成功" : "修改成功";
            return null;
        });
        s.on("DELETE", "/api/Patrols/{id}", false, r -> {
            deletePatrol(st, patrol(st, r.arg(0)));
            r.msg = "删除成功";
            return null;
        });
        s.on("GET", "/api/projects/models", false, r -> {
            int projectId = st.need("projects", "projectId", r.num("projectid"), "项目").get("projectId").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject m : st.rows("patrolModels")) {
                boolean problem = false;
                for (JsonObject rec : st.rows("patrolItems")) {
                    JsonObject t = st.find("patrols", "patrolId", Store.i(rec, "patrolId"));
                    String res = Store.s(rec, "result");
                    problem |= t != null && Store.i(t, "projectId") == projectId && modelOf(st, Store.i(rec, "itemId")) == Store.i(m, "modelId")
                            && (res.equals("不符合") || res.equals("不完善"));
                }
                JsonObject b = new JsonObject();
                b.add("modelId", m.get("modelId"));
                b.add("name", m.get("name"));
                b.addProperty("hasProblem", problem);
                out.add(b);
            }
            return out;
        });
        s.on("GET", "/api/Patrols/models", false, r -> {
            JsonObject t = patrol(st, r.num("patrolId"));
            JsonArray out = new JsonArray();
            for (int m : Store.ids(t, "modelIds")) {
                JsonObject b = new JsonObject();
                b.addProperty("modelId", m);
                b.addProperty("name", Store.s(st.find("patrolModels", "modelId", m), "name"));
                b.add("patrolId", t.get("patrolId"));
                b.add("projectId", t.get("projectId"));
                b.add("picList", new JsonArray());
                out.add(b);
            }
            return out;
        });
        s.on("GET", "/api/Patrols/contents", false, r -> {
            JsonObject t = patrol(st, r.num("patrolId"));
            int model = r.num("modelId");
            if (!Store.ids(t, "modelIds").contains(model)) throw new Fail(1, "该巡检表未包含此模块");
            JsonArray out = new JsonArray();
            for (JsonObject c : st.rows("contents")) {
                if (!Store.s(c, "kind").equals("patrol") || Store.i(c, "modelId") != model) continue;
                JsonObject b = new JsonObject();
                b.add("patrolId", t.get("patrolId"));
                b.add("contentId", c.get("contentId"));
                b.add("name", c.get("name"));
                out.add(b);
            }
            return out;
        });
        s.on("GET", "/api/Patrols/items", false, r -> {
            JsonObject t = patrol(st, r.num("patrolId")), c = content(st, r.num("contentId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject(), rec = record(st, "patrolItems", "patrolId", Store.i(t, "patrolId"), Store.i(it, "itemId")), b = new JsonObject();
                b.add("patrolId", t.get("patrolId"));
                b.add("modelId", c.get("modelId"));
                b.add("contentId", c.get("contentId"));
                b.add("itemId", it.get("itemId"));
                b.add("name", it.get("name"));
                b.addProperty("result", rec == null ? "未处理" : Store.s(rec, "result"));
                out.add(b);
            }
            return out;
        });
        // ---- one patrol item
        s.on("GET", "/api/patrolItems", false, r -> {
            JsonObject t = patrol(st, r.num("patrolId"));
            JsonObject[] ci = item(st, r.num("ItemId"));
            JsonObject rec = record(st, "patrolItems", "patrolId", Store.i(t, "patrolId"), Store.i(ci[1], "itemId")), b = itemBean(ci[0], ci[1]);
            b.addProperty("isDecisive", "Y".equals(Store.s(ci[1], "isDecisive")));
            b.add("projectId", t.get("projectId"));
            b.add("patrolId", t.get("patrolId"));
            b.add("id", rec == null ? null : rec.get("id"));
            String result = rec == null ? "未处理" : Store.s(rec, "result");
            b.addProperty("result", result);
            b.addProperty("status", String.valueOf(RESULTS.indexOf(result)));
            for (String k : new String[]{"problems", "proposals", "comment"}) b.addProperty(k, Store.s(rec, k));
            b.add("picFiles", rec == null ? new JsonArray() : rec.get("picFiles"));
            b.add("docFiles", rec == null ? new JsonArray() : rec.get("docFiles"));
            return st.out(b);
        });
        s.on("POST", "/api/patrolItems", false, r -> {
            JsonObject t = patrol(st, r.num("patrolId"));
            int itemId = r.num("itemId");
            if (!Store.ids(t, "modelIds").contains(modelOf(st, itemId))) throw new Fail(1, "该巡检表未包含此条目");
            JsonObject rec = record(st, "patrolItems", "patrolId", Store.i(t, "patrolId"), itemId);
            if (rec == null) {
                rec = newRecord(st, "patrolItems", "patrolId", Store.i(t, "patrolId"), itemId);
                rec.addProperty("result", "未处理");
            }
            if (r.has("result")) rec.addProperty("result", result(r.str("result")));
            for (String k : new String[]{"problems", "proposals", "comment"}) if (r.has(k)) rec.addProperty(k, r.str(k));
            files(st, r, rec);
            r.msg = "保存成功";
            return st.out(rec);
        });
        s.on("DELETE", "/api/patrolItems", false, r -> {
            JsonObject rec = record(st, "patrolItems", "patrolId", patrol(st, r.num("patrolId")).get("patrolId").getAsInt(), r.num("ItemId"));
            if (rec == null) throw new Fail(1, "该条目暂无数据");
            st.remove("patrolItems", rec);
            r.msg = "删除成功";
            return null;
        });
        // ---- problems, signatures, pictures, reports
        s.on("GET", "/api/patrols/problems", false, r -> {
            int patrolId = patrol(st, r.num("patrolId")).get("patrolId").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject rec : st.rows("patrolItems")) {
                if (Store.i(rec, "patrolId") != patrolId) continue;
                JsonObject[] ci = item(st, Store.i(rec, "itemId"));
                JsonObject b = new JsonObject();
                b.addProperty("id", Store.s(rec, "id"));
                b.add("name", ci[1].get("name"));
                for (String k : new String[]{"comment", "problems", "proposals", "result"}) b.addProperty(k, Store.s(rec, k));
                b.addProperty("contentId", Store.s(ci[0], "contentId"));
                out.add(b);
            }
            return out;
        });
        s.on("POST", "/api/patrols/problems", false, r -> {
            JsonElement body = r.json();
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw new Fail(1, "无更改数据");
            for (JsonElement e : body.getAsJsonArray()) st.need("patrolItems", "id", e.getAsJsonObject().get("id").getAsInt(), "巡检条目");
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject(), rec = st.find("patrolItems", "id", in.get("id").getAsInt());
                for (String k : new String[]{"comment", "problems", "proposals"}) if (in.has(k) && !in.get(k).isJsonNull()) rec.add(k, in.get(k));
                if (in.has("result") && !in.get("result").isJsonNull()) rec.addProperty("result", result(in.get("result").getAsString()));
            }
            r.msg = "保存成功";
            return null;
        });
        s.on("GET", "/api/patrols/signs", false, r -> {
            JsonObject t = st.find("patrols", "patrolId", r.num("patrolId"));
            JsonObject signs = t == null ? null : t.getAsJsonObject("signs");
            if (signs == null || !signs.has(r.str("type"))) throw new Fail(1, "暂无签字", 404);
            return StubServer.blob(st, signs.get(r.str("type")).getAsInt());
        });
        s.on("POST", "/api/patrols/signs", false, r -> {
            JsonObject t = patrol(st, r.num("patrolId"));
            String type = r.str("type");
            if (!type.equals("1") && !type.equals("2")) throw new Fail(1, "签字类型错误");
            List<Req.Part> f = r.files("picFile");
            if (f.isEmpty()) throw new Fail(1, "请上传签字图片");
            if (!t.has("signs")) t.add("signs", new JsonObject());
            t.getAsJsonObject("signs").addProperty(type, st.putFile(f.get(0)));
            r.msg = "签字成功";
            return null;
        });
        s.on("GET", "/api/attachmentfiles", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            if (r.str("source").equals("2")) {
                for (JsonObject l : desc(st.rows("library"), "id")) rows.add(patrolPic(st, Store.i(l, "id")));
            } else {
                for (int id : modulePics(st, patrol(st, r.num("patrolId")), r.num("modelId"))) rows.add(patrolPic(st, id));
            }
            return r.page(rows);
        });
        s.on("POST", "/api/attachmentfiles", false, r -> {
            List<Req.Part> f = r.files("attachmentFile");
            if (f.isEmpty()) throw new Fail(1, "请选择图片");
            JsonObject l = new JsonObject();
            l.addProperty("id", st.putFile(f.get(0)));
            l.addProperty("loginid", Store.s(r.user, "loginid"));
            st.list("library").add(l);
            r.msg = "上传成功";
            return patrolPic(st, Store.i(l, "id"));
        });
        s.on("POST", "/api/patrols/pdf_reports", false, r -> report(st, r));
        s.on("POST", "/api/patrols/reports", false, r -> {
            JsonObject t = patrol(st, r.num("patrolId"));
            List<Req.Part> f = r.files("report");
            if (f.isEmpty()) throw new Fail(1, "请上传报告文件");
            int id = st.putFile(f.get(0));
            t.addProperty("reportUrl", Store.url(id));
            t.addProperty("reportName", Store.s(st.file(id), "name"));
            t.addProperty("reportComment", r.str("comment"));
            r.msg = "上传成功";
            return null;
        });
    }

    /** Builds the patrol report PDF from the records and the chosen pictures; the patrol then links to it. */
    private static Object report(Store st, Req r) {
        JsonElement body = r.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw new Fail(1, "请选择巡检模块");
        JsonObject t = patrol(st, body.getAsJsonArray().get(0).getAsJsonObject().get("patrolId").getAsInt());
        JsonObject p = st.find("projects", "projectId", Store.i(t, "projectId"));
        JsonObject signs = t.has("signs") ? t.getAsJsonObject("signs") : new JsonObject();
        List<String> lines = new ArrayList<>(Arrays.asList(Store.s(p, "name"), "巡检报告：" + Store.s(t, "name"),
                "巡检日期：" + Store.s(t, "dateTime") + "    巡检范围：" + Store.s(t, "scope"), "备注：" + Store.s(t, "comment"), ""));
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            int model = m.get("modelId").getAsInt();
            if (m.get("patrolId").getAsInt() != Store.i(t, "patrolId") || !Store.ids(t, "modelIds").contains(model)) throw new Fail(1, "模块" + model + "不属于该巡检表");
            lines.add("模块：" + Store.s(st.find("patrolModels", "modelId", model), "name"));
            for (JsonObject c : st.rows("contents")) {
                if (!Store.s(c, "kind").equals("patrol") || Store.i(c, "modelId") != model) continue;
                lines.add("  " + Store.s(c, "name"));
                for (JsonElement ie : c.getAsJsonArray("items")) {
                    JsonObject it = ie.getAsJsonObject(), rec = record(st, "patrolItems", "patrolId", Store.i(t, "patrolId"), Store.i(it, "itemId"));
                    lines.add("    " + Store.s(it, "serialNum") + ". " + Store.s(it, "name") + "：" + (rec == null ? "未处理" : Store.s(rec, "result")));
                    if (!Store.s(rec, "problems").isEmpty()) lines.add("      存在问题：" + Store.s(rec, "problems"));
                    if (!Store.s(rec, "proposals").isEmpty()) lines.add("      整改建议：" + Store.s(rec, "proposals"));
                }
            }
            List<Integer> own = modulePics(st, t, model), lib = new ArrayList<>();
            for (JsonObject l : st.rows("library")) lib.add(Store.i(l, "id"));
            lines.add("  模块图片：" + picNames(st, m, "selectedModelPicIds", own));
            lines.add("  附件库图片：" + picNames(st, m, "selectedLibPicIds", lib));
        }
        lines.add("");
        lines.add("甲方签字：" + (signs.has("1") ? "已签字" : "未签字") + "    乙方签字：" + (signs.has("2") ? "已签字" : "未签字"));
        lines.add("生成时间：" + LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        int id = st.putFile(Store.s(t, "name") + "-巡检报告.pdf", Store.pdf(lines));
        t.addProperty("reportUrl", Store.url(id));
        t.addProperty("reportName", Store.s(p, "name") + "-巡检报告-" + Store.s(t, "patrolId") + ".pdf");
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(id));
        out.addProperty("url", Store.url(id));
        r.msg = "报告已生成";
        return out;
    }

    private static String picNames(Store st, JsonObject m, String key, List<Integer> allowed) {
        StringBuilder sb = new StringBuilder();
        for (int id : Store.ids(m, key)) {
            if (!allowed.contains(id)) throw new Fail(1, "图片" + id + "不存在");
            sb.append(sb.length() == 0 ? "" : "、").append(Store.s(st.file(id), "name"));
        }
        return Store.ids(m, key).size() + "张 " + sb;
    }

    static JsonObject project(Store st, JsonObject p) {
        JsonObject b = new JsonObject();
        b.add("projectId", p.get("projectId"));
        for (String k : new String[]{"name", "comment", "introduction", "loginId"}) b.addProperty(k, Store.s(p, k));
        boolean pic = p.has("pic") && !p.get("pic").isJsonNull();
        b.addProperty("pic", pic ? Store.url(Store.i(p, "pic")) : "");
        b.addProperty("base64", pic ? st.dataUri(Store.i(p, "pic")) : "");
        return b;
    }

    private static JsonArray contents(Store st, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st.rows("contents")) {
            if (!Store.s(c, "kind").equals(kind)) continue;
            JsonObject b = new JsonObject();
            b.add("contentId", c.get("contentId"));
            b.add("name", c.get("name"));
            out.add(b);
        }
        return out;
    }

    private static JsonObject content(Store st, int id) { return st.need("contents", "contentId", id, "诊断内容"); }

    /** {content, item} of an item id, or the envelope error. */
    static JsonObject[] item(Store st, int itemId) {
        for (JsonObject c : st.rows("contents"))
            for (JsonElement e : c.getAsJsonArray("items"))
                if (e.getAsJsonObject().get("itemId").getAsInt() == itemId) return new JsonObject[]{c, e.getAsJsonObject()};
        throw new Fail(1, "条目不存在");
    }

    private static int modelOf(Store st, int itemId) {
        JsonObject c = item(st, itemId)[0];
        return c.has("modelId") ? Store.i(c, "modelId") : 0;
    }

    private static JsonObject itemBean(JsonObject c, JsonObject it) {
        JsonObject b = new JsonObject();
        b.add("itemId", it.get("itemId"));
        b.addProperty("modelId", c.has("modelId") ? Store.i(c, "modelId") : 0);
        b.add("contentId", c.get("contentId"));
        for (String k : ITEM_FIELDS) b.addProperty(k, Store.s(it, k));
        b.add("serialNum", it.get("serialNum"));
        return b;
    }

    private static JsonObject patrol(Store st, int id) { return st.need("patrols", "patrolId", id, "巡检表"); }

    private static JsonObject record(Store st, String coll, String ownerKey, int owner, int itemId) {
        for (JsonObject o : st.rows(coll)) if (Store.i(o, ownerKey) == owner && Store.i(o, "itemId") == itemId) return o;
        return null;
    }

    private static JsonObject newRecord(Store st, String coll, String ownerKey, int owner, int itemId) {
        JsonObject rec = new JsonObject();
        rec.addProperty(ownerKey, owner);
        rec.addProperty("itemId", itemId);
        rec.add("picFiles", new JsonArray());
        rec.add("docFiles", new JsonArray());
        return st.add(coll, "id", rec);
    }

    private static void files(Store st, Req r, JsonObject rec) {
        st.applyFiles(r, rec, "addedPicFiles", "deletedPicIds", "picFiles");
        st.applyFiles(r, rec, "addedDocFiles", "deletedDocIds", "docFiles");
    }

    /** Result code sent by the app ("1".."4", "-1") or the text itself. */
    private static String result(String v) {
        switch (v) {
            case "1": return "符合";
            case "2": return "不符合";
            case "3": return "不完善";
            case "4": return "不涉及";
            case "-1": return "未处理";
            default:
                if (!RESULTS.contains(v)) throw new Fail(1, "检查结果错误");
                return v;
        }
    }

    private static void deletePatrol(Store st, JsonObject t) {
        for (JsonObject rec : st.rows("patrolItems")) if (Store.i(rec, "patrolId") == Store.i(t, "patrolId")) st.remove("patrolItems", rec);
        st.remove("patrols", t);
    }

    /** Picture ids attached to the items of one module of a patrol. */
    private static List<Integer> modulePics(Store st, JsonObject t, int model) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject rec : st.rows("patrolItems"))
            if (Store.i(rec, "patrolId") == Store.i(t, "patrolId") && modelOf(st, Store.i(rec, "itemId")) == model) out.addAll(Store.ids(rec, "picFiles"));
        return out;
    }

    private static JsonObject patrolPic(Store st, int id) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("url", Store.url(id));
        b.addProperty("base64", st.dataUri(id));
        b.addProperty("name", Store.s(st.file(id), "name"));
        return b;
    }

    static List<JsonObject> desc(List<JsonObject> rows, String idKey) {
        rows.sort(Comparator.comparingInt((JsonObject o) -> Store.i(o, idKey)).reversed());
        return rows;
    }
}
