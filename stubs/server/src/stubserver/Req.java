// Stand-in for the app's REST backend (service.example / outlet-service.example): one parsed request.
// Reads the query, form (x-www-form-urlencoded), multipart/form-data and raw JSON bodies the way the
// app's OkHttp client sends them; parameter names are matched case-insensitively.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Req {
    /** One multipart file part. */
    public static class Part {
        public final String name, filename, contentType;
        public final byte[] bytes;
        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name; this.filename = filename; this.contentType = contentType; this.bytes = bytes;
        }
    }

    public final String method, path, host;
    public final byte[] body;
    public final String contentType;
    public final List<String[]> params = new ArrayList<>();   // query first, then body fields
    public final List<Part> parts = new ArrayList<>();
    public final List<String> pathArgs = new ArrayList<>();
    public String authHeader, msg;
    public com.google.gson.JsonObject user;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String p = ex.getRequestURI().getRawPath();
        path = decode(p == null ? "/" : p, false);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
        authHeader = ex.getRequestHeaders().getFirst("Authorization");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = ct == null ? "" : ct;
        body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), false);
        String lower = contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) parseMultipart();
        else if (!lower.contains("json") && body.length > 0 && !text().trim().startsWith("[") && !text().trim().startsWith("{"))
            parseForm(text(), true);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public String text() { return new String(body, StandardCharsets.UTF_8); }

    public JsonElement json() {
        try { return JsonParser.parseString(text()); }
        catch (RuntimeException e) { throw new Fail(1, "请求数据格式错误"); }
    }

    /** First value of a parameter (query or body), or null. */
    public String get(String name) {
        for (String[] kv : params) if (kv[0].equalsIgnoreCase(name)) return kv[1];
        return null;
    }

    /** Value, or "" when absent or the literal "null" the app sends for a null id. */
    public String str(String name) {
        String v = get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    public boolean has(String name) { return get(name) != null; }

    public List<String> all(String name) {
        List<String> out = new ArrayList<>();
        for (String[] kv : params) if (kv[0].equalsIgnoreCase(name)) out.add(kv[1]);
        return out;
    }

    /** A required integer parameter; a missing or non-numeric value is the envelope error. */
    public int num(String name) {
        Integer v = optNum(name);
        if (v == null) throw new Fail(1, "参数" + name + "错误");
        return v;
    }

    public Integer optNum(String name) {
        String v = str(name).trim();
        try { return v.isEmpty() ? null : Integer.valueOf(v); } catch (NumberFormatException e) { return null; }
    }

    public int arg(int i) {
        try { return Integer.parseInt(pathArgs.get(i)); } catch (NumberFormatException e) { throw new Fail(1, "id错误"); }
    }

    /** Integer list sent as JSON text "[1,2]", as "1,2", or as repeated fields. */
    public List<Integer> ints(String name) {
        List<Integer> out = new ArrayList<>();
        for (String v : all(name)) {
            v = v.trim();
            if (v.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) out.add(e.getAsInt());
            } else for (String s : v.split(",")) if (!s.trim().isEmpty()) {
                try { out.add(Integer.valueOf(s.trim())); } catch (NumberFormatException e) { throw new Fail(1, "参数" + name + "错误"); }
            }
        }
        return out;
    }

    public List<Part> files(String name) {
        List<Part> out = new ArrayList<>();
        for (Part p : parts) if (p.name.equalsIgnoreCase(name)) out.add(p);
        return out;
    }

    /** Applies offset/pageSize to a list (absent = whole list). */
    public JsonArray page(List<? extends JsonElement> rows) {
        Integer off = optNum("offset"), size = optNum("pageSize");
        int from = Math.max(0, off == null ? 0 : off), to = size == null || size <= 0 ? rows.size() : from + size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(to, rows.size()); i++) out.add(rows.get(i));
        return out;
    }

    private void parseForm(String raw, boolean plusIsSpace) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new String[]{decode(k, plusIsSpace), decode(v, plusIsSpace)});
        }
    }

    /** Percent-decoding as UTF-8; a malformed escape is kept as written. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2])); i += 2;
            } else out.write(plusIsSpace && b[i] == '+' ? ' ' : b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) { return Character.digit((char) c, 16); }

    private void parseMultipart() {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = unquote(piece.substring(9));
        }
        if (boundary == null) throw new Fail(1, "multipart缺少boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start += 2;                                                                             // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;                                                                  // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = null, filename = null, type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    name = dispositionParam(line, "name");
                    filename = dispositionParam(line, "filename");
                } else if (l.startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (name != null) {
                if (filename != null) parts.add(new Part(name, filename, type, data));
                else params.add(new String[]{name, new String(data, StandardCharsets.UTF_8)});
            }
            pos = next;
        }
    }

    private static String dispositionParam(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i);\\s*" + key + "=(\"([^\"]*)\"|[^;]*)").matcher(line);
        if (!m.find()) return null;
        String v = m.group(2) != null ? m.group(2) : m.group(1).trim();
        return v.replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
