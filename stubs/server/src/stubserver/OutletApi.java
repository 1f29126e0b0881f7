// Stand-in for the app's REST backend: river outlets on outlet-service.example (/api/outletOfRivers…), for both
// the ordinary screens (PostRiverOutletEditBean) and the Zengcheng screens (PostRiverOutletEditZengBean).
// Status flow: 基本信息录入/驳回 → 基本信息待审核 → (pass) 整改落实信息录入 when correction is needed, else 审核通过;
// 整改落实信息录入/驳回 → 整改落实信息待审核 → 审核通过; a rejection goes back to the stage's 驳回.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OutletApi {
    private OutletApi() { }

    static final List<String> TEXT = Arrays.asList("actualCode", "actualCorrectionInfoComment", "actualDischarge", "bodValue", "buildDate",
            "checkedBy", "checkedByLoginId", "checkedByPhone", "checkedDate", "city", "codValue", "code", "correctInfo", "correctingTypes",
            "correctionCost", "correctionMeasures", "correctionMeasuresComment", "county", "creditCode", "dataSource", "designedDischarge",
            "designedFinishTime", "diameter", "dischargedRiverName", "distance2ClosestDownStreamIntake", "doValue", "drainType", "filledBy",
            "filledByLoginId", "filledByPhone", "filledDate", "firstWaterFunctionalAreaName", "industryName", "intoRiverForm", "latitudeGao",
            "length", "longitudeGao", "name", "newCode", "newName", "nh3NValue", "otherComment", "otherIntoRiverForm", "otherValue",
            "outletOfRiverRecordStatus", "outletPosition", "outletShape", "outletSize", "outletType", "outletTypeCode", "proveMaterialMenu",
            "protectedArea", "province", "reasonForCorrectionNotNeeded", "registerInfo", "scale", "secondWaterFunctionalAreaName", "status",
            "street", "surroundings", "town", "tpValue", "unitName", "waterFunctionalAreaName", "waterFunctionalAreas", "waterQualityTarget", "width");
    static final List<String> BOOLS = Arrays.asList("codeIsTrue", "isDrained", "isMonitored", "correctionIsNeeded");
    /** Fields the app may not set through the edit form. */
    static final List<String> SERVER_ONLY = Arrays.asList("status", "checkedBy", "checkedByLoginId", "checkedByPhone", "checkedDate",
            "filledBy", "filledByLoginId", "filledByPhone", "filledDate", "outletOfRiverRecordStatus");
    static final String[][] FILE_KEYS = {{"AddedClosePicFiles", "DeletedClosePicFileIds", "closePics"},
            {"AddedRemotePicFiles", "DeletedRemotePicFileIds", "remotePics"},
            {"AddedCorrectedClosePicFiles", "DeletedCorrectedClosePicFileIds", "correctedClosePics"},
            {"AddedCorrectedRemotePicFiles", "DeletedCorrectedRemotePicFileIds", "correctedRemotePics"},
            {"AddedProvedMaterialFiles", "DeletedProvedMaterialFileIds", "proveMaterials"}};
    private static final String[] LIST_KEYS = {"outletOfRiverId", "name", "code", "newName", "newCode", "dischargedRiverName", "correctInfo", "status",
            "province", "city", "county", "town", "street"};
    private static final String[] MAP_KEYS = {"outletOfRiverId", "name", "code", "newName", "newCode", "longitudeGao", "latitudeGao",
            "dischargedRiverName", "correctInfo", "status", "outletType"};

    static void register(StubServer s, Store st) {
        s.on("GET", "/api/outletOfRivers/params", false, r -> st.db.getAsJsonObject("outletParams"));
        s.on("GET", "/api/outletOfRivers/map", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : matching(st, r)) {
                try {
                    Double.parseDouble(Store.s(o, "longitudeGao"));
                    Double.parseDouble(Store.s(o, "latitudeGao"));
                } catch (NumberFormatException e) {
                    continue;   // no usable point: not drawn
                }
                out.add(pick(o, MAP_KEYS));
            }
            return out;
        });
        s.on("GET", "/api/outletOfRivers", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : matching(st, r)) rows.add(pick(o, LIST_KEYS));
            return r.page(rows);
        });
        s.on("POST", "/api/outletOfRivers/status", false, r -> {
            JsonObject o = outlet(st, r.num("OutletOfRiverId"));
            if (!Store.s(r.user, "userSource").equals("1") && !Store.s(r.user, "department").contains("WaterBU")) throw new Fail(1, "无审核权限");
            boolean pass = Boolean.parseBoolean(r.str("status"));
            if (!pass && r.str("comment").trim().isEmpty()) throw new Fail(1, "请输入驳回意见");
            String now = Store.s(o, "status"), next;
            if (now.equals("基本信息待审核"))
                next = !pass ? "基本信息驳回" : o.has("correctionIsNeeded") && o.get("correctionIsNeeded").getAsBoolean() ? "整改落实信息录入" : "审核通过";
            else if (now.equals("整改落实信息待审核")) next = pass ? "审核通过" : "整改落实信息驳回";
            else throw new Fail(1, "当前状态（" + now + "）不可审核");
            o.addProperty("status", next);
            o.addProperty("checkComment", r.str("comment"));
            o.addProperty("checkedBy", Store.s(r.user, "name"));
            o.addProperty("checkedByLoginId", Store.s(r.user, "loginid"));
            o.addProperty("checkedByPhone", Store.s(r.user, "phone"));
            o.addProperty("checkedDate", LocalDate.now().toString());
            r.msg = pass ? "审核通过" : "已驳回";
            return null;
        });
        s.on("POST", "/api/outletOfRivers", false, r -> {
            Integer id = r.optNum("OutletOfRiverId");
            boolean added = id == null || id == 0;
            JsonObject o = added ? new JsonObject() : outlet(st, id);
            for (String[] kv : r.params) {
                if (kv[0].isEmpty()) continue;
                String k = Character.toLowerCase(kv[0].charAt(0)) + kv[0].substring(1);
                if (SERVER_ONLY.contains(k)) continue;
                if (TEXT.contains(k)) o.addProperty(k, kv[1]);
                else if (BOOLS.contains(k)) o.addProperty(k, Boolean.parseBoolean(kv[1]));
            }
            String type = typeName(st.db.getAsJsonObject("outletParams").getAsJsonArray("outletTypes"), Store.s(o, "outletTypeCode"));
            if (type != null) o.addProperty("outletType", type);   // the app sends only the code
            if (Store.s(o, "name").trim().isEmpty() && Store.s(o, "newName").trim().isEmpty()) throw new Fail(1, "排口名称不能为空");
            for (String[] f : FILE_KEYS) st.applyFiles(r, o, f[0], f[1], f[2]);
            String status = Store.s(o, "status");
            boolean basic = status.isEmpty() || status.equals("基本信息录入") || status.equals("基本信息驳回");
            boolean correcting = status.equals("整改落实信息录入") || status.equals("整改落实信息驳回");
            if (!r.has("addForCheck")) o.addProperty("status", "基本信息待审核");   // ordinary screens: every save goes to review
            else if (Boolean.parseBoolean(r.str("addForCheck"))) {
                if (basic) o.addProperty("status", "基本信息待审核");
                else if (correcting) o.addProperty("status", "整改落实信息待审核");
            } else if (status.isEmpty()) o.addProperty("status", "基本信息录入");
            o.addProperty("filledBy", Store.s(r.user, "name"));
            o.addProperty("filledByLoginId", Store.s(r.user, "loginid"));
            o.addProperty("filledByPhone", Store.s(r.user, "phone"));
            o.addProperty("filledDate", LocalDate.now().toString());
            if (added) st.add("outlets", "outletOfRiverId", o);
            r.msg = "保存成功";
            return detail(st, o);
        });
        s.on("GET", "/api/outletOfRivers/{id}", false, r -> detail(st, outlet(st, r.arg(0))));
        s.on("DELETE", "/api/outletOfRivers/{id}", false, r -> {
            st.remove("outlets", outlet(st, r.arg(0)));
            r.msg = "删除成功";
            return null;
        });
    }

    /** The label of [code] in the served type tree (label, value, children), or null. */
    private static String typeName(JsonArray tree, String code) {
        for (JsonElement e : tree) {
            JsonObject t = e.getAsJsonObject();
            if (Store.s(t, "value").equals(code)) return Store.s(t, "label");
            String n = t.has("children") ? typeName(t.getAsJsonArray("children"), code) : null;
            if (n != null) return n;
        }
        return null;
    }

    private static JsonObject outlet(Store st, int id) { return st.need("outlets", "outletOfRiverId", id, "排污口"); }

    /** OutletDetailBean: every text field present ("" when unset), pictures and documents as beans. */
    private static JsonObject detail(Store st, JsonObject o) {
        for (String[] f : FILE_KEYS) if (!o.has(f[2])) o.add(f[2], new JsonArray());
        JsonObject b = st.out(o);
        for (String k : TEXT) if (!b.has(k) || b.get(k).isJsonNull()) b.addProperty(k, "");
        b.addProperty("outletOfRiverId", Store.s(o, "outletOfRiverId"));
        return b;
    }

    private static JsonObject pick(JsonObject o, String[] keys) {
        JsonObject b = new JsonObject();
        for (String k : keys) b.addProperty(k, Store.s(o, k));
        b.add("outletOfRiverId", o.get("outletOfRiverId"));
        return b;
    }

    /** Outlets passing the list/map filters, newest first. */
    private static List<JsonObject> matching(Store st, Req r) {
        String name = r.str("name"), river = r.str("dischargedRiverName"), type = r.str("outletTypeCode"),
                correct = r.str("correctInfo"), status = r.str("status");
        for (JsonElement e : st.db.getAsJsonObject("outletParams").getAsJsonArray("statuses"))
            if (Store.s(e.getAsJsonObject(), "key").equals(status)) status = Store.s(e.getAsJsonObject(), "value");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : ProjectApi.desc(st.rows("outlets"), "outletOfRiverId")) {
            boolean ok = name.isEmpty();
            for (String k : new String[]{"name", "newName", "code", "newCode"}) ok |= Store.s(o, k).contains(name);
            for (String d : r.all("districts")) {
                boolean in = d.isEmpty();
                for (String k : new String[]{"province", "city", "county", "town", "street"}) in |= Store.s(o, k).equals(d);
                ok &= in;
            }
            ok &= (river.isEmpty() || Store.s(o, "dischargedRiverName").equals(river)) && Store.s(o, "outletTypeCode").startsWith(type)
                    && (correct.isEmpty() || Store.s(o, "correctInfo").equals(correct)) && (status.isEmpty() || Store.s(o, "status").equals(status));
            if (ok) out.add(o);
        }
        return out;
    }
}
