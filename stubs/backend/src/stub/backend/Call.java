/*
 * Backend stand-in (test scope only): one HTTP request to the shop API's replacement, with the
 * shared helpers that every handler class uses (parameters, the signed-in user, the result
 * envelope {code, msg, data}, money and time formats, paging).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Call {

    /** Success code that the app's RetrofitConfig.successCode and its presenters check. */
    public static final int OK = 1100;
    /** Code for a refused request whose message the app shows. */
    public static final int FAILED = 1101;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange exchange;
    final Store store;
    final String path;
    /** Query, form, multipart and JSON body fields, merged into one object. */
    final JsonObject p = new JsonObject();
    final Map<String, byte[]> files = new HashMap<>();

    Call(HttpExchange exchange, Store store, String path) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.path = path;
        addForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return;
        }
        if (type.contains("multipart/form-data")) {
            addMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("x-www-form-urlencoded")) {
            addForm(new String(body, StandardCharsets.UTF_8));
        } else {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** A parameter as text; JSON null and absence give null. */
    public String s(String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String s(String key, String def) {
        String v = s(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String key, int def) {
        try {
            return Integer.parseInt(s(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public JsonArray arr(String key) {
        JsonElement e = p.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A parameter that must be present, else the request fails with the given message. */
    public String need(String key, String msg) {
        String v = s(key);
        if (v == null || v.trim().isEmpty()) {
            throw fail(msg);
        }
        return v.trim();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token the app's TokenInterceptor sends in the "ttm_token" header. */
    public Store.Token token() {
        String value = header("ttm_token");
        return value == null ? null : store.tokens.get(value);
    }

    /**
     * The signed-in user. Without a user token the app is told to log in (1105); an unknown token
     * gets 1102 and an expired one 1104, which make TokenInterceptor refresh with its refresh token.
     */
    public Store.User user() {
        String value = header("ttm_token");
        if (value == null || value.isEmpty()) {
            throw new Fail(1105, "请先登录");
        }
        Store.Token t = store.tokens.get(value);
        if (t == null) {
            throw new Fail(1102, "登录已失效，请重新登录");
        }
        if (t.userid == null) {
            throw new Fail(1105, "请先登录");
        }
        if (t.expires < System.currentTimeMillis()) {
            throw new Fail(1104, "登录已过期");
        }
        return store.user(t.userid);
    }

    /** The signed-in user, or null for a visitor. */
    public Store.User userOrNull() {
        Store.Token t = token();
        return t == null || t.userid == null || t.expires < System.currentTimeMillis() ? null : store.user(t.userid);
    }

    /** Page of a list by the "curpage" (from 1) and "pagesize" parameters. */
    public <T> List<T> page(List<T> all) {
        int size = Math.max(1, i("pagesize", 20));
        int from = (Math.max(1, i("curpage", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The stand-in's own address, e.g. "http://127.0.0.1:8880/". */
    public String base() {
        return store.base;
    }

    public static Map<String, Object> ok(Object data) {
        return ok(data, "成功");
    }

    public static Map<String, Object> ok(Object data, String msg) {
        return m("code", OK, "msg", msg, "data", data == null ? new JsonObject() : data);
    }

    public static Fail fail(String msg) {
        return new Fail(FAILED, msg);
    }

    /** An ordered JSON object from key, value pairs. */
    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            map.put((String) kv[k], kv[k + 1]);
        }
        return map;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v + 1e-9);
    }

    public static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The app's time format, yyyyMMddHHmmss. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }

    public static String now() {
        return time(System.currentTimeMillis());
    }

    public static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A refused request: answered as {code, msg}. */
    public static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply that is not the usual JSON (images, files) or has another HTTP status. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this(200, type, bytes);
        }

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private void addForm(String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void addMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            int next = text.indexOf(delimiter, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                int n = head.indexOf("name=\"");
                String name = n < 0 ? "" : head.substring(n + 6, head.indexOf('"', n + 6));
                if (head.contains("filename=")) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    p.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
