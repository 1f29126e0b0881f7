// Stand-in for the app's REST backend: the in-memory records, seeded from stubs/server/seed.json.
// Records are Gson JsonObjects kept in named lists (db.get("projects") ...); stored files keep their
// bytes here and are served at /uploads/{id}; tokens are HMAC-signed JWTs whose payload is the user.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Store {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Record keys that hold lists of stored-file ids and are sent as picture / document beans. */
    static final Set<String> PIC_KEYS = new HashSet<>(Arrays.asList("picFiles", "pics", "closePics", "remotePics", "correctedClosePics", "correctedRemotePics"));
    static final Set<String> DOC_KEYS = new HashSet<>(Arrays.asList("docFiles", "files", "proveMaterials"));

    public final JsonObject db;
    private final Map<Integer, byte[]> blobs = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();   // issued token -> loginid
    private final byte[] secret = Long.toHexString(System.nanoTime()).getBytes(StandardCharsets.UTF_8);
    private int seq = 1000;
    /** Lifetime of an issued token; tests may shorten it to exercise the app's 401 → /token refresh. */
    public long tokenTtlMillis = 2 * 3600 * 1000L;

    public Store(Path seedFile) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : list("files")) {
            JsonObject f = e.getAsJsonObject();
            byte[] data;
            if (f.has("image")) data = png(s(f, "image"));
            else if (f.has("pdf")) data = pdf(strings(f.getAsJsonArray("pdf")));
            else data = s(f, "text").getBytes(StandardCharsets.UTF_8);
            for (String k : new String[]{"image", "pdf", "text"}) f.remove(k);
            if (!f.has("mime")) f.addProperty("mime", mime(s(f, "name")));
            blobs.put(i(f, "id"), data);
        }
    }

    // ---------------------------------------------------------------- records

    public synchronized JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized JsonObject find(String coll, String idKey, int id) {
        for (JsonObject o : rows(coll)) if (o.has(idKey) && !o.get(idKey).isJsonNull() && i(o, idKey) == id) return o;
        return null;
    }

    /** The record, or the envelope error "<what>不存在". */
    public JsonObject need(String coll, String idKey, int id, String what) {
        JsonObject o = find(coll, idKey, id);
        if (o == null) throw new Fail(1, what + "不存在");
        return o;
    }

    public synchronized boolean remove(String coll, JsonObject row) {
        JsonArray a = list(coll);
        for (int k = 0; k < a.size(); k++) if (a.get(k) == row) { a.remove(k); return true; }
        return false;
    }

    public synchronized int nextId() { return ++seq; }

    public JsonObject add(String coll, String idKey, JsonObject row) {
        row.addProperty(idKey, nextId());
        list(coll).add(row);
        return row;
    }

    // ---------------------------------------------------------------- files

    public synchronized int putFile(String name, byte[] data) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("mime", mime(name));
        add("files", "id", f);
        blobs.put(i(f, "id"), data);
        return i(f, "id");
    }

    /** Stores an uploaded part under its base name (the app sends the full local path as file name). */
    public int putFile(Req.Part p) {
        String n = p.filename.replace('\\', '/');
        return putFile(n.substring(n.lastIndexOf('/') + 1), p.bytes);
    }

    public synchronized byte[] bytes(int id) { return blobs.get(id); }

    public JsonObject file(int id) { return find("files", "id", id); }

    public JsonObject fileByPath(String path) {
        for (JsonObject f : rows("files")) if (f.has("path") && s(f, "path").equalsIgnoreCase(path)) return f;
        return null;
    }

    public static String url(int id) { return "/uploads/" + id; }

    /** PicFilesBean: the url ends with the id, base64 is a data URI. */
    public JsonObject pic(int id) {
        JsonObject f = file(id), o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("url", url(id));
        o.addProperty("name", f == null ? "" : s(f, "name"));
        o.addProperty("foreverName", f == null ? "" : s(f, "name"));
        o.addProperty("type", "IMAGE");
        o.addProperty("base64", dataUri(id));
        o.addProperty("typeFlag", "0");
        return o;
    }

    public String dataUri(int id) {
        JsonObject f = file(id);
        byte[] b = bytes(id);
        return f == null || b == null ? "" : "data:" + s(f, "mime") + ";base64," + Base64.getEncoder().encodeToString(b);
    }

    /** DocFilesBean. */
    public JsonObject doc(int id) {
        JsonObject f = file(id), o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("name", f == null ? "" : s(f, "name"));
        o.addProperty("url", url(id));
        o.addProperty("type", f == null ? "" : s(f, "mime").startsWith("image") ? "IMAGE" : "DOC");
        return o;
    }

    /** A copy of a record for the wire: id lists under picture/document keys become beans. */
    public JsonObject out(JsonObject rec) {
        JsonObject o = rec.deepCopy();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            boolean pic = PIC_KEYS.contains(e.getKey());
            if ((pic || DOC_KEYS.contains(e.getKey())) && e.getValue().isJsonArray()) {
                JsonArray beans = new JsonArray();
                for (int id : ids(rec, e.getKey())) beans.add(pic ? pic(id) : doc(id));
                o.add(e.getKey(), beans);
            }
        }
        return o;
    }

    /** Adds the uploaded parts under addKey to rec[field] and removes the ids sent under delKey. */
    public void applyFiles(Req r, JsonObject rec, String addKey, String delKey, String field) {
        List<Integer> ids = ids(rec, field);
        for (String d : r.all(delKey)) {
            Integer id = null;
            try { id = Integer.valueOf(d.trim()); } catch (NumberFormatException ignored) { }
            if (id == null || !ids.remove(id)) throw new Fail(1, "文件" + d + "不存在");
        }
        for (Req.Part p : r.files(addKey)) ids.add(putFile(p));
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(id);
        rec.add(field, a);
    }

    // ---------------------------------------------------------------- users and tokens

    public JsonObject user(String loginid) {
        for (JsonObject u : rows("users")) if (s(u, "loginid").equals(loginid)) return u;
        return null;
    }

    /** The user when the password matches, else the envelope error. */
    public JsonObject login(String loginid, String password) {
        JsonObject u = user(loginid);
        if (loginid.isEmpty() || u == null || !s(u, "password").equals(password)) throw new Fail(1, "用户名或密码错误");
        return u;
    }

    public static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    public synchronized String issueToken(JsonObject u) {
        long now = System.currentTimeMillis();
        JsonObject payload = publicUser(u);
        payload.addProperty("iat", now / 1000);
        payload.addProperty("exp", (now + tokenTtlMillis) / 1000);
        payload.addProperty("jti", nextId());
        String head = b64url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64url(payload.toString().getBytes(StandardCharsets.UTF_8));
        String token = head + "." + body + "." + b64url(hmac(head + "." + body));
        tokens.put(token, s(u, "loginid"));
        return token;
    }

    /** The user of a valid "Bearer <token>" header, or null (unknown, forged or expired token). */
    public synchronized JsonObject userFor(String authHeader) {
        if (authHeader == null || !authHeader.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = authHeader.substring(7).trim();
        String[] seg = token.split("\\.");
        if (seg.length != 3 || !tokens.containsKey(token) || !seg[2].equals(b64url(hmac(seg[0] + "." + seg[1])))) return null;
        JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(seg[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (payload.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) { tokens.remove(token); return null; }
        return user(tokens.get(token));
    }

    /** Forgets every issued token, so the next protected call gets 401. */
    public synchronized void expireTokens() { tokens.clear(); }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String b64url(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    // ---------------------------------------------------------------- small helpers

    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String k) { return o.get(k).getAsInt(); }

    public static List<Integer> ids(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsInt());
        return out;
    }

    public static JsonArray arr(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(id);
        return a;
    }

    public static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    public static boolean contains(String text, String part) { return part.isEmpty() || text.contains(part); }

    static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "pdf": return "application/pdf";
            case "html": return "text/html; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /** A small PNG (48x36) of one colour "#rrggbb" with a lighter diagonal band, for seeded pictures. */
    static byte[] png(String colour) throws IOException {
        int rgb = Integer.parseInt(colour.substring(1), 16), w = 48, h = 36;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);                                           // filter: none
            for (int x = 0; x < w; x++)
                for (int sh = 16; sh >= 0; sh -= 8) {
                    int c = rgb >> sh & 0xff;
                    raw.write(x - y >= 0 && x - y < 6 ? c + (255 - c) / 2 : c);
                }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A plain PDF of text lines (Adobe's STSong-Light CID font, so Chinese text shows), 40 lines a page. */
    public static byte[] pdf(List<String> text) {
        List<String> lines = new ArrayList<>();
        for (String t : text) for (int k = 0; k == 0 || k < t.length(); k += 44) lines.add(t.substring(k, Math.min(t.length(), k + 44)));
        List<String> objs = new ArrayList<>();
        int pages = Math.max(1, (lines.size() + 39) / 40);
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) kids.append(6 + 2 * p).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
        objs.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >>"
                + " /FontDescriptor 5 0 R >>");
        objs.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder page = new StringBuilder("BT /F1 12 Tf 18 TL 50 800 Td\n");
            for (String line : lines.subList(p * 40, Math.min(lines.size(), p * 40 + 40))) {
                page.append('<');
                for (char ch : line.toCharArray()) page.append(String.format("%04X", (int) ch));
                page.append("> Tj T*\n");
            }
            page.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (7 + 2 * p) + " 0 R >>");
            objs.add("<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int k = 0; k < objs.size(); k++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(k + 1).append(" 0 obj\n").append(objs.get(k)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
