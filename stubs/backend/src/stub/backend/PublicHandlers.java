/*
 * Backend stand-in (test scope only): the public area of the shop API - start ad, version check,
 * skin and navigation, tip box, labels, dictionaries, areas, pick-up points, the image code, and
 * the files it serves itself: placeholder pictures, uploaded pictures (with a Qiniu-style form
 * upload at "/") and downloads.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.ok;

final class PublicHandlers {

    private static final Map<String, byte[]> PLACEHOLDERS = new HashMap<>();

    void register(BackendServer s) {
        s.on("api/public/start-ads", c -> ok(c.store.startad == null ? null : absolute(c.store, c.store.startad)));
        s.on("api/public/check-version", c -> ok(absolute(c.store, c.store.version)));
        s.on("api/public/skin", c -> ok(absolute(c.store, c.store.skin)));
        s.on("api/public/area-index-tipbox", c -> ok(absolute(c.store, c.store.tipbox)));
        s.on("api/public/getlabel", c -> ok(c.store.labels));
        s.on("api/public/get-addr-list", c -> ok(c.store.areas));
        s.on("api/public/dic", c -> {
            JsonElement list = c.store.dic.get(c.s("type", ""));
            if (list == null) {
                throw fail("字典类型不存在");
            }
            return ok(list);
        });
        s.on("api/public/pickaddress", c -> {
            Store.User u = c.userOrNull();
            JsonObject user = new JsonObject();
            user.addProperty("name", u == null ? "" : u.realname.isEmpty() ? u.showname : u.realname);
            user.addProperty("phone", u == null ? "" : u.phone);
            JsonObject copy = absolute(c.store, m("list", c.store.pickaddresses));
            for (JsonElement e : copy.getAsJsonArray("list")) {
                e.getAsJsonObject().add("user", user);
            }
            return ok(m("isuse", "1", "list", copy.get("list")));
        });
        s.on("api/public/search-defvalue", c -> {
            Store.User u = c.userOrNull();
            return ok(m("label", c.store.searchword, "count", String.valueOf(u == null ? 0 : c.store.cartCount(u))));
        });
        s.on("api/public/vcode-img", c -> ok(newCaptcha(c.store, null, c.s("type"))));
        s.on("img/", c -> new Call.Raw(c.path.endsWith(".gif") ? "image/gif" : "image/png", placeholder(c.path)));
        s.on("pic/", c -> {
            byte[] bytes = c.store.pictures.get(c.path.substring(4));
            if (bytes == null) {
                throw fail("图片不存在");
            }
            return new Call.Raw("image/png", bytes);
        });
        // The H5 pages the skin's bottom navigation and topic links name: home, category, discovery, topics.
        s.on("h5/", c -> new Call.Raw("text/html; charset=utf-8", h5Page(c.store, c.path).getBytes(StandardCharsets.UTF_8)));
        s.on("files/", c -> new Call.Raw("application/octet-stream",
                ("stand-in download " + c.path).getBytes(StandardCharsets.UTF_8)));
        // Form upload as Qiniu takes it: fields "token", "key" and the "file" part.
        s.on("", c -> {
            String key = c.store.uploadTokens.remove(c.s("token", ""));
            byte[] file = c.files.get("file");
            if (key == null || file == null || !key.equals(c.s("key", key))) {
                return new Call.Raw(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            }
            c.store.pictures.put(key, file);
            return m("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        });
    }

    /** A plain H5 page: the home modules' goods, the categories, the goods list (discovery), the group-buy rules or a topic. */
    static String h5Page(Store st, String path) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        StringBuilder body = new StringBuilder();
        String title;
        if (path.endsWith("/index.html")) {
            title = "首页";
            for (JsonElement module : st.home) {
                JsonObject m = module.getAsJsonObject();
                if (m.has("goodsids")) {
                    body.append("<h3>").append(m.get("title").getAsString()).append("</h3>");
                    for (JsonElement id : m.getAsJsonArray("goodsids")) {
                        Store.Goods g = st.goods(id.getAsString());
                        body.append("<p onclick=\"jsInterface.goodsInfo('").append(g.goodsid).append("')\">")
                                .append(g.goodsname).append("</p>");
                    }
                }
            }
        } else if (path.endsWith("/category.html")) {
            title = "分类";
            for (Store.Category cat : st.categories) {
                body.append("<p onclick=\"jsInterface.category('").append(cat.typeid).append("')\">").append(cat.name).append("</p>");
            }
        } else if (path.endsWith("/discovery.html")) {
            title = "发现";
            for (Store.Goods g : st.goods) {
                body.append("<p onclick=\"jsInterface.goodsInfo('").append(g.goodsid).append("')\">").append(g.goodsname).append("</p>");
            }
        } else if (path.endsWith("/gbrules.html")) {
            title = "拼团规则";
            body.append("<p>开团或参团后付款，到期未成团自动退款</p>");
        } else {
            title = "专题";
            for (Store.Goods g : st.goods) {
                body.append("<p onclick=\"jsInterface.addShoppingCart('").append(g.skus.get(0).itemid).append("','1')\">")
                        .append(g.goodsname).append("</p>");
            }
        }
        return html.append(title).append("</title></head><body>").append(body).append("</body></html>").toString();
    }

    /** A copy of seed JSON with every "img/...", "files/..." or "h5/..." value made absolute on this server. */
    static JsonObject absolute(Store st, Object seed) {
        String json = Call.GSON.toJson(seed).replace("\"img/", "\"" + st.base + "img/")
                .replace("\"files/", "\"" + st.base + "files/")
                .replace("\"h5/", "\"" + st.base + "h5/");
        return Call.GSON.fromJson(json, JsonObject.class);
    }

    /**
     * A new image code for an account (or for the account the given image type stands for),
     * written to the log; answered as the app reads it: {imgdata: base64 PNG, imgtype}.
     */
    static Map<String, Object> newCaptcha(Store st, String account, String type) {
        String imgtype = type == null || type.isEmpty() ? "img" + Store.digits(8) : type;
        String owner = account != null ? account : st.captchaTypes.containsKey(imgtype) ? st.captchaTypes.get(imgtype) : imgtype;
        StringBuilder text = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            text.append("ABCDEFGHJKMNPQRSTUVWXYZ23456789".charAt(Store.RANDOM.nextInt(31)));
        }
        st.captchas.put(owner, text.toString());
        st.captchaTypes.put(imgtype, owner);
        BackendServer.log("image code for " + owner + ": " + text);
        return m("imgdata", textPng(text.toString(), 28), "imgtype", imgtype);
    }

    /** A line of text drawn on white, as a base64 PNG. */
    static String textPng(String text, int size) {
        BufferedImage img = new BufferedImage(size * text.length() * 2 / 3 + 24, size * 3 / 2 + 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, size));
        g.drawString(text, 12, size + 2);
        g.dispose();
        return Base64.getEncoder().encodeToString(png(img));
    }

    /** A plain placeholder: one solid square whose colour follows the picture's name (a GIF for a ".gif" name). */
    static synchronized byte[] placeholder(String name) {
        byte[] bytes = PLACEHOLDERS.get(name);
        if (bytes == null) {
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
            g.fillRect(0, 0, 240, 240);
            g.dispose();
            bytes = name.endsWith(".gif") ? encode(img, "gif") : png(img);
            PLACEHOLDERS.put(name, bytes);
        }
        return bytes;
    }

    static byte[] png(BufferedImage img) {
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
