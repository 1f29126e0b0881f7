// Stand-in for the app's REST backend: pollutant-discharge-permit supervision (/api/pwxkz/…, /api/industries).
// A check module is a template (seed "pwxkzModels"); a record's view of it is the template with the record's
// results (status 符合/不符合/未检查, conclusion, pictures) filled in by checkItemId.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PermitApi {
    private PermitApi() { }

    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)}");
    private static final String[][] SUMMARY_KEYS = {{"ComprehensiveMonitor", "comprehensiveMonitor"}, {"Date", "date"},
            {"InspectorSerialNumber", "inspectorSerialNumber"}, {"MonitorConclusion", "monitorConclusion"},
            {"MonitorOpinion", "monitorOpinion"}, {"PwxkzCompanyDuty", "pwxkzCompanyDuty"}};

    static void register(StubServer s, Store st) {
        s.on("GET", "/api/pwxkz/companies/industry_doc", false, r -> {
            List<String> lines = new ArrayList<>();
            lines.add("国民经济行业分类");
            industryLines(st, "", "", lines);
            return new StubServer.Blob(Store.pdf(lines), "application/pdf", "国民经济行业分类.pdf");
        });
        s.on("GET", "/api/pwxkz/companies", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.rows("companies"))
                if (Store.contains(Store.s(c, "name"), r.str("name")) && inIndustry(st, Store.s(c, "industryCode"), r.str("industryCode"))) out.add(c);
            return out;
        });
        s.on("GET", "/api/industries", false, r -> {
            String code = r.str("code");
            if (!code.isEmpty() && industry(st, code) == null) throw new Fail(1, "行业不存在");
            JsonArray out = new JsonArray();
            for (JsonObject i : st.rows("industries")) {
                if (!Store.s(i, "parent").equals(code)) continue;
                JsonObject b = new JsonObject();
                b.add("code", i.get("code"));
                b.add("name", i.get("name"));
                b.add("label", i.get("name"));
                out.add(b);
            }
            return out;
        });
        // ---- inspection records
        s.on("GET", "/api/pwxkz/patrols", false, r -> {
            int company = Store.i(company(st, r.num("pwxkzCompanyId")), "pwxkzCompanyId");
            JsonArray out = new JsonArray();
            for (JsonObject rec : ProjectApi.desc(st.rows("pwxkzRecords"), "patrolCheckRecordId")) {
                if (Store.i(rec, "pwxkzCompanyId") != company) continue;
                JsonObject b = new JsonObject();
                for (String k : new String[]{"patrolCheckRecordId", "pwxkzCompanyId", "name", "comment", "dateTime", "users", "scope"}) b.add(k, rec.get(k));
                boolean done = true;
                for (JsonElement m : modules(st, rec)) done &= m.getAsJsonObject().get("status").getAsBoolean();
                b.addProperty("status", done);
                out.add(b);
            }
            return out;
        });
        s.on("POST", "/api/pwxkz/patrols", false, r -> {
            int company = Store.i(company(st, r.num("pwxkzCompanyId")), "pwxkzCompanyId");
            Integer id = r.optNum("patrolCheckRecordId");
            JsonObject rec = id == null || id == 0 ? null : record(st, id);
            List<Integer> models = r.ints("modelIds");
            if (r.str("name").trim().isEmpty()) throw new Fail(1, "巡检表名不能为空");
            if (models.isEmpty()) throw new Fail(1, "请选择巡检模块");
            for (int m : models) st.need("pwxkzModels", "modelId", m, "模块" + m);
            if (rec == null) {
                rec = st.add("pwxkzRecords", "patrolCheckRecordId", new JsonObject());
                rec.addProperty("users", Store.s(r.user, "name"));
                rec.add("reportItems", new JsonArray());
                rec.add("selfDefined", new JsonArray());
            }
            rec.addProperty("pwxkzCompanyId", company);
            for (String k : new String[]{"name", "dateTime", "scope", "comment"}) rec.addProperty(k, r.str(k));
            rec.add("modelIds", Store.arr(models));
            r.msg = id == null || id == 0 ? "添加成功" : "修改成功";
            return null;
        });
        s.on("GET", "/api/pwxkz/models", false, r -> {
            int company = Store.i(company(st, r.num("pwxkzCompanyId")), "pwxkzCompanyId");
            JsonArray out = new JsonArray();
            for (JsonObject m : st.rows("pwxkzModels")) {
                boolean problem = false;
                for (JsonObject res : st.rows("pwxkzResults"))
                    problem |= Store.i(res, "pwxkzCompanyId") == company && Store.i(res, "modelId") == Store.i(m, "modelId") && Store.s(res, "status").equals("不符合");
                JsonObject b = new JsonObject();
                b.add("modelId", m.get("modelId"));
                b.add("name", m.get("name"));
                b.addProperty("checked", problem || m.has("checked") && m.get("checked").getAsBoolean());
                out.add(b);
            }
            return out;
        });
        s.on("GET", "/api/pwxkz/patrols/models", false, r -> detail(st, record(st, r.num("patrolId")), r.num("modelId"), false));
        s.on("GET", "/api/pwxkz/patrols/left_problems", false, r -> {
            JsonObject rec = record(st, r.num("patrolId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : modules(st, rec)) {
                JsonObject m = e.getAsJsonObject();
                if (Integer.parseInt(Store.s(m, "no")) == 0) continue;
                JsonObject b = new JsonObject();
                b.addProperty("modelId", Integer.parseInt(Store.s(m, "modelId")));
                b.add("index", m.get("index"));
                b.add("name", m.get("name"));
                b.add("data", detail(st, rec, Integer.parseInt(Store.s(m, "modelId")), true));
                out.add(b);
            }
            return out;
        });
        s.on("GET", "/api/pwxkz/patrols/reports", false, r -> {
            JsonObject rec = record(st, r.num("patrolId"));
            JsonArray out = new JsonArray();
            for (String type : new String[]{"季报", "年报"}) {
                JsonArray reports = new JsonArray();
                for (JsonObject rep : st.rows("pwxkzReports")) {
                    if (!Store.s(rep, "reportType").equals(type) || Store.ids(rec, "reportItems").contains(Store.i(rep, "checkItemId"))) continue;
                    JsonObject b = rep.deepCopy();
                    b.addProperty("hasProblem", false);
                    reports.add(b);
                }
                JsonObject g = new JsonObject();
                g.addProperty("type", type);
                g.add("reports", reports);
                out.add(g);
            }
            return out;
        });
        s.on("POST", "/api/pwxkz/patrols/reports", false, r -> {
            JsonObject rec = record(st, r.num("patrolCheckRecordId"));
            List<Integer> ids = r.ints("checkItemIds"), have = Store.ids(rec, "reportItems");
            if (ids.isEmpty()) throw new Fail(1, "请选择执行报告");
            for (int id : ids) {
                st.need("pwxkzReports", "checkItemId", id, "执行报告" + id);
                if (have.contains(id)) throw new Fail(1, "执行报告" + id + "已添加");
            }
            have.addAll(ids);
            rec.add("reportItems", Store.arr(have));
            r.msg = "添加成功";
            return null;
        });
        // ---- one check item
        s.on("GET", "/api/pwxkz/patrols/items/{id}", false, r -> itemDetail(st, st.need("pwxkzResults", "itemCheckResultId", r.arg(0), "检查结果")));
        s.on("POST", "/api/pwxkz/patrols/items", false, r -> {
            JsonObject res = st.need("pwxkzResults", "itemCheckResultId", r.num("itemCheckResultId"), "检查结果");
            if (r.optNum("CheckItemId") != null && r.optNum("CheckItemId") != Store.i(res, "checkItemId")) throw new Fail(1, "检查项与结果不匹配");
            String status = r.str("status");
            if (status.equals("1") || status.equals("2")) res.addProperty("status", status.equals("1") ? "符合" : "不符合");
            else if (!status.isEmpty()) throw new Fail(1, "检查状态错误");
            if (r.has("conclusion")) res.addProperty("conclusion", r.str("conclusion"));
            st.applyFiles(r, res, "addedPicFiles", "deletedPicIds", "pics");
            r.msg = "保存成功";
            return itemDetail(st, res);
        });
        s.on("POST", "/api/pwxkz/pwxkzitems", false, r -> {
            JsonObject rec = record(st, r.num("patrolCheckRecordId"));
            int model = r.num("modelId");
            if (!Store.ids(rec, "modelIds").contains(model)) throw new Fail(1, "该巡检表未包含此模块");
            if (r.str("name").trim().isEmpty() || r.str("value").trim().isEmpty()) throw new Fail(1, "请输入监察项目和监察要求");
            JsonObject item = new JsonObject();
            item.addProperty("checkItemId", st.nextId());
            item.addProperty("modelId", model);
            item.addProperty("name", r.str("name"));
            item.addProperty("value", r.str("value"));
            rec.getAsJsonArray("selfDefined").add(item);
            r.msg = "添加成功";
            return null;
        });
        s.on("POST", "/api/pwxkz/pwxkzitems/disable", false, r -> {
            JsonObject rec = record(st, r.num("patrolCheckRecordId"));
            JsonArray own = rec.getAsJsonArray("selfDefined");
            int id = r.num("checkItemId");
            for (int k = 0; k < own.size(); k++) {
                if (own.get(k).getAsJsonObject().get("checkItemId").getAsInt() != id) continue;
                own.remove(k);
                JsonObject res = result(st, rec, id, false);
                if (res != null) st.remove("pwxkzResults", res);
                r.msg = "删除成功";
                return null;
            }
            throw new Fail(1, "自定义监察项目不存在");
        });
        // ---- summary and signatures
        s.on("GET", "/api/pwxkz/patrols/summary/inspectorsign/{id}", false, r -> signs(st, r.arg(0), "inspectorSign"));
        s.on("GET", "/api/pwxkz/patrols/summary/companysign/{id}", false, r -> signs(st, r.arg(0), "pwxkzCompanySign"));
        s.on("GET", "/api/pwxkz/patrols/summary/{id}", false, r -> {
            JsonObject rec = record(st, r.arg(0)), sum = summary(st, r.arg(0)), b = new JsonObject();
            for (String[] k : SUMMARY_KEYS) b.addProperty(k[1], Store.s(sum, k[1]));
            for (String k : new String[]{"inspectorSign", "pwxkzCompanySign"}) b.add(k, sign(st, sum, k));
            b.add("patrolCheckRecordId", rec.get("patrolCheckRecordId"));
            b.add("patrolCheckSummaryId", sum == null ? null : sum.get("patrolCheckSummaryId"));
            b.add("pics", sum == null ? new JsonArray() : sum.get("pics"));
            return st.out(b);
        });
        s.on("POST", "/api/pwxkz/patrols/summary", false, r -> {
            int recId = Store.i(record(st, r.num("patrolCheckRecordId")), "patrolCheckRecordId");
            JsonObject sum = summary(st, recId);
            Integer sid = r.optNum("patrolCheckSummaryId");
            if (sid != null && sid != 0 && (sum == null || sid != Store.i(sum, "patrolCheckSummaryId"))) throw new Fail(1, "检查总结不存在");
            if (sum == null) {
                sum = st.add("pwxkzSummaries", "patrolCheckSummaryId", new JsonObject());
                sum.addProperty("patrolCheckRecordId", recId);
            }
            for (String[] k : SUMMARY_KEYS) if (r.has(k[0])) sum.addProperty(k[1], r.str(k[0]));
            st.applyFiles(r, sum, "addedPicFiles", "deletedPicIds", "pics");
            for (Req.Part f : r.files("InspectorSignFile")) sum.addProperty("inspectorSign", st.putFile(f));
            for (Req.Part f : r.files("PwxkzCompanyFile")) sum.addProperty("pwxkzCompanySign", st.putFile(f));
            r.msg = "保存成功";
            return null;
        });
        s.on("GET", "/api/pwxkz/patrols/{id}", false, r -> {
            JsonObject rec = record(st, r.arg(0)), b = new JsonObject();
            b.add("name", rec.get("name"));
            b.addProperty("patrolCheckRecordId", Store.s(rec, "patrolCheckRecordId"));
            b.addProperty("pwxkzCompanyId", Store.s(rec, "pwxkzCompanyId"));
            b.add("models", modules(st, rec));
            return b;
        });
        s.on("DELETE", "/api/pwxkz/patrols/{id}", false, r -> {
            JsonObject rec = record(st, r.arg(0));
            for (JsonObject res : st.rows("pwxkzResults")) if (Store.i(res, "patrolCheckRecordId") == r.arg(0)) st.remove("pwxkzResults", res);
            JsonObject sum = summary(st, r.arg(0));
            if (sum != null) st.remove("pwxkzSummaries", sum);
            st.remove("pwxkzRecords", rec);
            r.msg = "删除成功";
            return null;
        });
    }

    private static JsonObject company(Store st, int id) { return st.need("companies", "pwxkzCompanyId", id, "企业"); }

    private static JsonObject record(Store st, int id) { return st.need("pwxkzRecords", "patrolCheckRecordId", id, "巡检记录"); }

    private static JsonObject summary(Store st, int recId) {
        for (JsonObject o : st.rows("pwxkzSummaries")) if (Store.i(o, "patrolCheckRecordId") == recId) return o;
        return null;
    }

    private static JsonObject industry(Store st, String code) {
        for (JsonObject i : st.rows("industries")) if (Store.s(i, "code").equals(code)) return i;
        return null;
    }

    /** Whether an industry code is the filter code or lies under it. */
    private static boolean inIndustry(Store st, String code, String filter) {
        for (JsonObject i = industry(st, code); !filter.isEmpty(); i = industry(st, Store.s(i, "parent"))) {
            if (i == null) return code.equals(filter);
            if (Store.s(i, "code").equals(filter)) return true;
        }
        return true;
    }

    private static void industryLines(Store st, String parent, String indent, List<String> lines) {
        for (JsonObject i : st.rows("industries")) {
            if (!Store.s(i, "parent").equals(parent)) continue;
            lines.add(indent + Store.s(i, "code") + "  " + Store.s(i, "name"));
            industryLines(st, Store.s(i, "code"), indent + "    ", lines);
        }
    }

    /** The result row of a record's check item, created as 未检查 on first sight when asked to. */
    private static JsonObject result(Store st, JsonObject rec, int checkItemId, boolean create) {
        int recId = Store.i(rec, "patrolCheckRecordId");
        for (JsonObject o : st.rows("pwxkzResults"))
            if (Store.i(o, "patrolCheckRecordId") == recId && Store.i(o, "checkItemId") == checkItemId) return o;
        if (!create) return null;
        JsonObject o = new JsonObject();
        o.addProperty("patrolCheckRecordId", recId);
        o.add("pwxkzCompanyId", rec.get("pwxkzCompanyId"));
        o.addProperty("checkItemId", checkItemId);
        o.addProperty("status", "未检查");
        o.addProperty("conclusion", "");
        o.add("pics", new JsonArray());
        return st.add("pwxkzResults", "itemCheckResultId", o);
    }

    /** {inherent, selfDefined} of one module for a record; with onlyProblems just the 不符合 rows. */
    private static JsonObject detail(Store st, JsonObject rec, int modelId, boolean onlyProblems) {
        if (!Store.ids(rec, "modelIds").contains(modelId)) throw new Fail(1, "该巡检表未包含此模块");
        JsonObject model = st.need("pwxkzModels", "modelId", modelId, "模块"), company = st.find("companies", "pwxkzCompanyId", Store.i(rec, "pwxkzCompanyId"));
        JsonArray inherent = model.getAsJsonArray("inherent").deepCopy(), self = new JsonArray();
        if (model.has("reportModule")) for (JsonElement g : inherent) {
            JsonArray items = g.getAsJsonObject().getAsJsonArray("items");
            for (int id : Store.ids(rec, "reportItems")) {
                JsonObject rep = st.find("pwxkzReports", "checkItemId", id);
                if (Store.s(rep, "reportType").equals(Store.s(g.getAsJsonObject(), "nameCode"))) items.add(rep.deepCopy());
            }
        }
        for (JsonElement e : rec.getAsJsonArray("selfDefined")) if (Store.i(e.getAsJsonObject(), "modelId") == modelId) self.add(e.deepCopy());
        JsonObject out = new JsonObject();
        out.add("inherent", fill(st, rec, company, modelId, inherent, onlyProblems));
        out.add("selfDefined", fill(st, rec, company, modelId, self, onlyProblems));
        return out;
    }

    /** Fills ids, index, results and company fields into template rows; returns the rows kept. */
    private static JsonArray fill(Store st, JsonObject rec, JsonObject company, int modelId, JsonArray rows, boolean onlyProblems) {
        JsonArray kept = new JsonArray();
        for (int k = 0; k < rows.size(); k++) {
            JsonObject o = rows.get(k).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonPrimitive() || !e.getValue().getAsJsonPrimitive().isString()) continue;
                Matcher m = FIELD.matcher(e.getValue().getAsString());
                StringBuffer sb = new StringBuffer();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(Store.s(company, m.group(1))));
                e.setValue(new JsonPrimitive(m.appendTail(sb).toString()));
            }
            o.addProperty("modelId", modelId);
            o.add("patrolCheckRecordId", rec.get("patrolCheckRecordId"));
            o.add("pwxkzCompanyId", rec.get("pwxkzCompanyId"));
            if (!o.has("index")) o.addProperty("index", k + 1);
            if (o.has("checkItemId")) {
                JsonObject res = result(st, rec, Store.i(o, "checkItemId"), true);
                res.addProperty("modelId", modelId);
                o.add("itemCheckResultId", res.get("itemCheckResultId"));
                o.add("status", res.get("status"));
                o.add("conclusion", res.get("conclusion"));
                if (!onlyProblems || Store.s(res, "status").equals("不符合")) kept.add(o);
            } else if (o.has("items")) {
                JsonArray items = fill(st, rec, company, modelId, o.getAsJsonArray("items"), onlyProblems);
                o.add("items", items);
                int[] c = count(items);
                o.addProperty("status", c[1] > 0 ? "不符合" : c[2] > 0 || c[0] == 0 ? "未检查" : "符合");
                if (!onlyProblems || items.size() > 0) kept.add(o);
            } else if (!onlyProblems) kept.add(o);
        }
        return kept;
    }

    /** {符合, 不符合, 未检查} over the leaf rows (those with a checkItemId). */
    private static int[] count(JsonArray rows) {
        int[] c = new int[3];
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("checkItemId")) c[Store.s(o, "status").equals("符合") ? 0 : Store.s(o, "status").equals("不符合") ? 1 : 2]++;
            else if (o.has("items")) {
                int[] sub = count(o.getAsJsonArray("items"));
                for (int k = 0; k < 3; k++) c[k] += sub[k];
            }
        }
        return c;
    }

    /** CpPatrolModuleBean2 rows of a record. */
    private static JsonArray modules(Store st, JsonObject rec) {
        JsonArray out = new JsonArray();
        for (int id : Store.ids(rec, "modelIds")) {
            JsonObject m = st.need("pwxkzModels", "modelId", id, "模块"), d = detail(st, rec, id, false), b = new JsonObject();
            int[] c = count(d.getAsJsonArray("inherent")), c2 = count(d.getAsJsonArray("selfDefined"));
            b.add("index", m.get("index"));
            b.addProperty("modelId", String.valueOf(id));
            b.add("name", m.get("name"));
            b.addProperty("yes", String.valueOf(c[0] + c2[0]));
            b.addProperty("no", String.valueOf(c[1] + c2[1]));
            b.addProperty("unchecked", String.valueOf(c[2] + c2[2]));
            b.addProperty("status", c[2] + c2[2] == 0 && c[0] + c[1] + c2[0] + c2[1] > 0);
            out.add(b);
        }
        return out;
    }

    private static JsonObject itemDetail(Store st, JsonObject res) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"checkItemId", "itemCheckResultId", "pwxkzCompanyId", "patrolCheckRecordId", "modelId", "status", "conclusion", "pics"}) b.add(k, res.get(k));
        return st.out(b);
    }

    private static JsonObject sign(Store st, JsonObject sum, String key) {
        if (sum == null || !sum.has(key)) {
            JsonObject empty = new JsonObject();
            empty.addProperty("base64", "");
            return empty;
        }
        JsonObject p = st.pic(Store.i(sum, key)), b = new JsonObject();
        for (String k : new String[]{"id", "url", "name", "base64"}) b.add(k, p.get(k));
        return b;
    }

    private static JsonArray signs(Store st, int companyId, String key) {
        company(st, companyId);
        JsonArray out = new JsonArray();
        for (JsonObject rec : st.rows("pwxkzRecords")) {
            JsonObject sum = Store.i(rec, "pwxkzCompanyId") == companyId ? summary(st, Store.i(rec, "patrolCheckRecordId")) : null;
            if (sum == null || !sum.has(key)) continue;
            JsonObject b = sign(st, sum, key);
            for (String k : new String[]{"patrolCheckRecordId", "pwxkzCompanyId", "name", "dateTime"}) b.add(k, rec.get(k));
            out.add(b);
        }
        return out;
    }
}
