/*
 * Backend stand-in (test scope only): the cart area of the shop API - add, list grouped by
 * warehouse with full-reduction promotions and totals, select, change quantity, delete, count.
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

    /** operatetype "0" deletes a line, "1" selects it with the count, "2" deselects it with the count. */
    private static void update(Store st, Store.User u, JsonObject g) {
        String itemid = str(g, "itemid");
        for (Iterator<Store.CartLine> it = u.cart.iterator(); it.hasNext(); ) {
            Store.CartLine line = it.next();
            if (!line.itemid.equals(itemid)) {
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
                checked.add(line(sku, l.n));
                total += sku.sellprice * l.n;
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
                        "ischeck", l.check ? "1" : "0", "purchasenum", String.valueOf(l.n),
                        "sellprice", money(gift ? 0 : sku.sellprice), "orignprice", money(sku.orignprice),
                        "stock", String.valueOf(sku.stock), "limitbuy", "0", "oncelimitbuy", "0",
                        "predictprice", "", "free", new ArrayList<Object>()));
                if (l.check && !gift) {
                    lines.add(line(sku, l.n));
                    sum += sku.sellprice * l.n;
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
                    psum += p.goodsids.contains(l.goodsid) ? l.gp * l.n : 0;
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
                            "tc", new ArrayList<Object>())));
        }
        double cut = st.promotionCut(checked);
        return m("list", list, "total", money(total), "coupon", cut > 0 ? money(cut) : "");
    }

    private static Store.Line line(Store.Sku sku, int n) {
        Store.Line l = new Store.Line();
        l.goodsid = sku.goods.goodsid;
        l.gp = sku.sellprice;
        l.n = n;
        return l;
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
