/*
 * Backend stand-in (test scope only): the cart area of the shop API - add, list grouped by
 * warehouse with full-reduction promotions, bundles and totals, select, change quantity, delete, count.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.money;
import static stub.backend.Call.ok;

final class CartHandlers {

    void register(BackendServer s) {
        s.on("api/user/shopping-cart-add-ver2", c -> {
            Store.User u = c.user();
            for (JsonElement e : c.arr("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ("20".equals(str(g, "type"))) {
                    addBundle(c.store, u, str(g, "itemid"), (int) Call.num(str(g, "buycount")), false);
                    continue;
                }
                c.store.addToCart(u, item(c.store, str(g, "itemid")), str(g, "type"), (int) Call.num(str(g, "buycount")), str(g, "entryid"));
            }
            return ok(m("count", String.valueOf(c.store.cartCount(u))), "加入购物车成功");
        });
        // A visitor (no user token) has an empty cart; the cart tab then shows its login prompt.
        s.on("api/user/my-shopping-cart-ver2", c -> {
            Store.Token t = c.token();
            return ok(cart(c.store, t == null || t.userid == null ? new Store.User() : c.user()));
        });
        s.on("api/user/shopping-cart-update-ver2", c -> {
            Store.User u = c.user();
            for (JsonElement e : c.arr("goods")) {
                update(c.store, u, e.getAsJsonObject());
            }
            return ok(cart(c.store, u));
        });
        s.on("api/user/shoppingcart-count", c -> ok(m("count", String.valueOf(c.store.cartCount(c.user())))));
    }

    /**
     * A bundle's sets (its id as itemid, type "20") go in as one line per SKU of type "20" with the
     * bundle as entryid, counted in pieces; with replace, the count of sets is set rather than added.
     */
    private static void addBundle(Store st, Store.User u, String id, int sets, boolean replace) {
        JsonObject b = st.bundle(id);
        if (b == null) {
            throw fail("套装不存在");
        }
        if (sets <= 0) {
            throw fail("购买数量不正确");
        }
        for (JsonElement e : b.getAsJsonArray("goods")) {
            String itemid = str(e.getAsJsonObject(), "itemid");
            Store.CartLine line = bundleLine(u, id, itemid);
            int n = st.perSet(b, itemid) * sets + (line == null || replace ? 0 : line.n);
            if (n > st.sku(itemid).stock) {
                throw fail("套装库存不足");
            }
        }
        for (JsonElement e : b.getAsJsonArray("goods")) {
            String itemid = str(e.getAsJsonObject(), "itemid");
            Store.CartLine line = bundleLine(u, id, itemid);
            if (line == null) {
                line = new Store.CartLine();
                line.itemid = itemid;
                line.type = "20";
                line.entryid = id;
                u.cart.add(line);
            }
            line.n = st.perSet(b, itemid) * sets + (replace ? 0 : line.n);
            line.check = true;
        }
    }

    private static Store.CartLine bundleLine(Store.User u, String id, String itemid) {
        for (Store.CartLine l : u.cart) {
            if ("20".equals(l.type) && id.equals(l.entryid) && l.itemid.equals(itemid)) {
                return l;
            }
        }
        return null;
    }

    /**
     * operatetype "0" deletes a line, "1" selects it with the count, "2" deselects it with the count.
     * A bundle's line (type "20", entryid the bundle, buycount its sets) stands for all the bundle's lines.
     */
    private static void update(Store st, Store.User u, JsonObject g) {
        String itemid = str(g, "itemid");
        boolean set = "20".equals(str(g, "type"));
        if (set && bundleLine(u, String.valueOf(str(g, "entryid")), itemid) != null) {
            String id = str(g, "entryid");
            if (!"0".equals(str(g, "operatetype"))) {
                addBundle(st, u, id, (int) Call.num(str(g, "buycount")), true);
            }
            for (Iterator<Store.CartLine> it = u.cart.iterator(); it.hasNext(); ) {
                Store.CartLine line = it.next();
                if ("20".equals(line.type) && id.equals(line.entryid)) {
                    if ("0".equals(str(g, "operatetype"))) {
                        it.remove();
                    } else {
                        line.check = !"2".equals(str(g, "operatetype"));
                    }
                }
            }
            return;
        }
        for (Iterator<Store.CartLine> it = u.cart.iterator(); it.hasNext(); ) {
            Store.CartLine line = it.next();
            if (!line.itemid.equals(itemid) || "20".equals(line.type)) {
                continue;
            }
            String op = str(g, "operatetype");
            if ("0".equals(op)) {
                it.remove();
                return;
            }
            int n = (int) Call.num(str(g, "buycount"));
            int stock = st.sku(itemid).stock;
            if (n <= 0) {
                throw fail("购买数量不正确");
            }
            if (n > stock) {
                throw fail("库存不足，最多可购买" + stock + "件");
            }
            line.n = n;
            line.check = !"2".equals(op);
            return;
        }
        // A gift chosen on the activity goods list: {type 30, itemid (its goods id), entryid, buycount}.
        for (Store.Promotion p : st.promotions) {
            if (p.entryid.equals(str(g, "entryid")) && p.gifts.contains(st.sku(item(st, itemid)).goods.goodsid)) {
                st.addToCart(u, item(st, itemid), str(g, "type"), (int) Call.num(str(g, "buycount")), p.entryid);
                return;
            }
        }
        throw fail("购物车中没有该商品");
    }

    /** The cart as the app's CartBean reads it: {list: groups by warehouse, total, coupon}. */
    static Map<String, Object> cart(Store st, Store.User u) {
        Map<String, List<Store.CartLine>> groups = new LinkedHashMap<>();
        List<Store.Line> checked = new ArrayList<>();
        double total = 0;
        for (Store.CartLine l : u.cart) {
            Store.Sku sku = st.sku(l.itemid);
            String wh = sku.goods.addressid;
            if (!groups.containsKey(wh)) {
                groups.put(wh, new ArrayList<Store.CartLine>());
            }
            groups.get(wh).add(l);
            if (l.check && !"50".equals(l.type)) {
                checked.add(line(st, l));
                total += st.price(sku, l.type, l.entryid) * l.n;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Store.CartLine>> e : groups.entrySet()) {
            Store.Warehouse w = st.warehouse(e.getKey());
            List<Object> data = new ArrayList<>();
            List<Store.Line> lines = new ArrayList<>();
            double sum = 0;
            for (Store.CartLine l : e.getValue()) {
                Store.Sku sku = st.sku(l.itemid);
                boolean gift = "50".equals(l.type);
                data.add(m("entryid", l.entryid, "goodsid", sku.goods.goodsid, "itemid", l.itemid, "type", l.type,
                        "goodsname", sku.goods.goodsname, "goodsdesc", sku.spec, "goodsurl", sku.goods.pics.get(0),
                        "ischeck", l.check ? "1" : "0", "purchasenum", String.valueOf(pieces(st, l)),
                        "sellprice", money(gift ? 0 : st.price(sku, l.type, l.entryid)), "orignprice", money(sku.orignprice),
                        "stock", String.valueOf(sku.stock), "limitbuy", "0", "oncelimitbuy", "0",
                        "predictprice", "", "free", new ArrayList<Object>()));
                if (l.check && !gift) {
                    lines.add(line(st, l));
                    sum += st.price(sku, l.type, l.entryid) * l.n;
                }
            }
            List<Object> mjz = new ArrayList<>();
            for (Store.Promotion p : st.promotions) {
                boolean in = false;
                double psum = 0;
                for (Store.CartLine l : e.getValue()) {
                    in |= p.entryid.equals(l.entryid);
                }
                for (Store.Line l : lines) {
                    psum += p.goodsids.contains(l.goodsid) && !"20".equals(l.type) ? l.gp * l.n : 0;
                }
                if (in) {
                    boolean met = psum >= p.full;
                    List<Object> zp = new ArrayList<>();
                    for (String gid : p.gifts) {
                        Map<String, Object> g = st.goodsItem(st.goods(gid));
                        zp.add(m("id", gid, "name", g.get("goodsname"), "desc", g.get("goodsdesc"), "url", g.get("goodsurl"),
                                "price", g.get("sellprice"), "count", "1", "stock", "0".equals(g.get("stock")) ? "" : g.get("stock"),
                                "goodstradestate", g.get("goodstradestate"), "praiserate", g.get("praiserate"),
                                "purchasenum", g.get("purchasenum")));
                    }
                    mjz.add(m("entryid", p.entryid, "type", p.type, "label", p.label, "mje", money(p.full),
                            "sum", money(psum), "issatisfy", met ? "1" : "0", "yhsum", money(met ? p.cut : 0),
                            "zpcount", String.valueOf(zp.isEmpty() ? 0 : 1), "zp", zp));
                }
            }
            list.add(m("addressid", w.addressid, "address", w.address, "address_icon", st.url(w.address_icon),
                    "freebie", "", "freebiedesign", "", "sum", money(sum - st.promotionCut(lines)),
                    "tariff", money(sum * w.tariffrate), "data", data,
                    "group", m("jg", new ArrayList<Object>(), "mjz", mjz, "nyrxg", new ArrayList<Object>(),
                            "tc", tc(st, e.getValue()))));
        }
        double cut = st.promotionCut(checked);
        return m("list", list, "total", money(total), "coupon", cut > 0 ? money(cut) : "");
    }

    /** A cart line as a priced goods line (a bundle's at its share of the bundle's price). */
    static Store.Line line(Store st, Store.CartLine c) {
        Store.Line l = new Store.Line();
        l.goodsid = st.sku(c.itemid).goods.goodsid;
        l.gp = st.price(st.sku(c.itemid), c.type, c.entryid);
        l.n = c.n;
        l.type = "20".equals(c.type) ? "20" : "10";
        return l;
    }

    /** A line's count as the app reads it: a bundle's line gives its pieces per set, the sets are in tc. */
    static int pieces(Store st, Store.CartLine l) {
        return "20".equals(l.type) ? st.perSet(st.bundle(l.entryid), l.itemid) : l.n;
    }

    /** The bundles among the lines, as the app's CartTCBean reads them: {entryid, label, count: sets, sum: their price}. */
    static List<Object> tc(Store st, List<Store.CartLine> lines) {
        Map<String, Object> sets = new LinkedHashMap<>();
        for (Store.CartLine l : lines) {
            if ("20".equals(l.type) && !sets.containsKey(l.entryid)) {
                JsonObject b = st.bundle(l.entryid);
                int n = l.n / pieces(st, l);
                double sum = 0;
                for (JsonElement e : b.getAsJsonArray("goods")) {
                    Store.Sku sku = st.sku(str(e.getAsJsonObject(), "itemid"));
                    sum += st.price(sku, l.type, l.entryid) * e.getAsJsonObject().get("count").getAsInt() * n;
                }
                sets.put(l.entryid, m("entryid", l.entryid, "label", str(b, "name"), "count", String.valueOf(n), "sum", money(sum)));
            }
        }
        return new ArrayList<Object>(sets.values());
    }

    /** A goods id (as the activity goods list sends it) stands for its first SKU in stock. */
    private static String item(Store st, String id) {
        for (Store.Goods g : st.goods) {
            if (g.goodsid.equals(id)) {
                for (Store.Sku s : g.skus) {
                    if (s.stock > 0) {
                        return s.itemid;
                    }
                }
                return g.skus.get(0).itemid;
            }
        }
        return id;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
