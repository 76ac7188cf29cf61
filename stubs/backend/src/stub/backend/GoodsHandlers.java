/*
 * Backend stand-in (test scope only): the goods area of the shop API - favourites, arrival
 * notices, brands by category, recommended goods, goods search (list, hot words, suggestions)
 * and the pick-up check of the confirm-order screen.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.money;
import static stub.backend.Call.ok;

final class GoodsHandlers {

    /** How often each word was searched through search-goods. */
    final Map<String, Integer> searchCounts = new HashMap<>();

    void register(BackendServer s) {
        s.on("api/user/my-follow-products-add", c -> {
            Store.User u = c.user();
            for (JsonElement e : c.arr("goods")) {
                // The details page follows the SKU it shows: its goods is followed.
                String id = GoodsDetailsHandlers.resolve(c.store, CartHandlers.str(e.getAsJsonObject(), "goodsid")).goods.goodsid;
                if (!u.follows.contains(id)) {
                    u.follows.add(0, id);
                }
            }
            return ok(null, "关注成功");
        });
        s.on("api/user/my-follow-products-del", c -> {
            Store.User u = c.user();
            for (JsonElement e : c.arr("goodsids")) {
                u.follows.remove(e.getAsString());
                u.follows.remove(GoodsDetailsHandlers.resolve(c.store, e.getAsString()).goods.goodsid);
            }
            return ok(null, "已取消关注");
        });
        s.on("api/user/my-follow-products", c -> {
            List<Object> list = new ArrayList<>();
            for (String id : c.page(c.user().follows)) {
                list.add(c.store.goodsItem(c.store.goods(id)));
            }
            return ok(m("list", list));
        });
        s.on("api/public/product-arrival-notice-add", c -> {
            Store.User u = c.userOrNull();
            // The goods list sends a goods id, the details page the SKU it shows.
            Store.Goods g = GoodsDetailsHandlers.resolve(c.store, c.need("goodsid", "商品不存在")).goods;
            String phone = c.s("phone", u == null ? "" : u.phone);
            if (!phone.matches("1\\d{10}")) {
                throw fail("手机号格式不正确");
            }
            c.store.arrivalNotices.add(m("goodsid", g.goodsid, "phone", phone, "name", c.s("name", ""), "time", Call.now()));
            return ok(null, "到货后将通知您");
        });
        s.on("api/public/product-brand-bytype", c -> {
            String type = c.s("titleid", "");
            List<Object> list = new ArrayList<>();
            for (Store.Brand b : c.store.brands) {
                if (type.isEmpty() || type.equals(b.typeid)) {
                    list.add(m("brandid", b.brandid, "brand", b.brand, "iconurl", c.store.url(b.iconurl)));
                }
            }
            return ok(m("list", list));
        });
        // Goods of the paid order's categories that it does not hold, then the rest.
        s.on("api/product/recommend-goods-paysucess", c -> {
            Store.User u = c.user();
            Store.Order o = c.store.order(u, c.s("ordersettlementid", c.s("orderid", "")));
            List<String> types = new ArrayList<>(), held = new ArrayList<>();
            for (Store.Line l : o.lines) {
                types.add(c.store.goods(l.goodsid).typeid);
                held.add(l.goodsid);
            }
            List<Object> first = new ArrayList<>(), rest = new ArrayList<>();
            for (Store.Goods g : c.store.goods) {
                if (!held.contains(g.goodsid)) {
                    (types.contains(g.typeid) ? first : rest).add(c.store.goodsItem(g));
                }
            }
            first.addAll(rest);
            return ok(m("list", first));
        });
        // Goods from a bonded warehouse (tariff) cannot be picked up: they are listed; pick-up is
        // offered while at least one of the goods can be. Without goods, the ticked cart lines.
        s.on("api/order/verify-pick", c -> {
            Store.User u = c.user();
            List<Object> unpickable = new ArrayList<>();
            int pickable = 0;
            com.google.gson.JsonArray goods = c.arr("goods");
            for (Store.CartLine l : goods.size() > 0 ? new ArrayList<Store.CartLine>() : u.cart) {
                if (l.check) {
                    goods.add(Call.GSON.toJsonTree(m("itemid", l.itemid, "buycount", String.valueOf(l.n))));
                }
            }
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                Store.Sku sku = c.store.sku(CartHandlers.str(g, "itemid"));
                if (c.store.warehouse(sku.goods.addressid).tariffrate > 0) {
                    unpickable.add(m("gid", sku.goods.goodsid, "gn", sku.goods.goodsname, "gp", money(sku.sellprice),
                            "gpurl", c.store.url(sku.goods.pics.get(0)), "n", CartHandlers.str(g, "buycount")));
                } else {
                    pickable++;
                }
            }
            return ok(m("iscollecting", pickable > 0 ? "1" : "0", "label", "", "goods", unpickable));
        });
        s.on("api/user/update-pick-info", c -> {
            Store.User u = c.user();
            String pickid = c.need("pickid", "请选择自提点");
            boolean known = false;
            for (JsonElement e : c.store.pickaddresses) {
                known |= pickid.equals(CartHandlers.str(e.getAsJsonObject(), "pickid"));
            }
            if (!known) {
                throw fail("自提点不存在");
            }
            String name = c.need("name", "请填写提货人姓名");
            String phone = c.s("phone", "");
            if (!phone.matches("1\\d{10}")) {
                throw fail("手机号格式不正确");
            }
            c.store.pickContacts.put(u.userid, m("pickid", pickid, "name", name, "phone", phone));
            return ok(null, "保存成功");
        });
        // An activity's goods, a page at a time (pageno from 1); "more" serves the N-yuan-pick
        // entries the same way.
        s.on("api/product/activity-goods", c -> activityGoods(c));
        s.on("api/product/activity-goods-more", c -> activityGoods(c));
        // Goods by word (name, description or brand), category (or its sub-categories), brands,
        // countries, stock and cross-border ("abroad" 1: from a bonded warehouse); sorted by sales
        // ("sell" 1) or price ("price" 1 up, 2 down); paged.
        s.on("api/product/search-goods", c -> searchGoods(c));
        // Words searched here most often first; before any search, the best-selling goods' names.
        s.on("api/public/hot-search", c -> {
            List<String> words = new ArrayList<>(searchCounts.keySet());
            words.sort((a, b) -> searchCounts.get(b) - searchCounts.get(a));
            List<Store.Goods> sold = new ArrayList<>(c.store.goods);
            sold.sort((a, b) -> b.purchasenum - a.purchasenum);
            for (Store.Goods g : sold) {
                if (!words.contains(g.goodsname)) {
                    words.add(g.goodsname);
                }
            }
            List<Object> list = new ArrayList<>();
            for (String w : words.subList(0, Math.min(8, words.size()))) {
                list.add(m("label", w, "type", "1", "link", m("type", "1", "link", "search", "parameter", w)));
            }
            return ok(m("list", list));
        });
        // Names of the goods that hold the typed word.
        s.on("api/product/search-association", c -> {
            String word = c.s("word", "").trim().toLowerCase();
            List<Object> list = new ArrayList<>();
            for (Store.Goods g : c.store.goods) {
                if (!word.isEmpty() && g.goodsname.toLowerCase().contains(word)) {
                    list.add(m("label", g.goodsname));
                }
            }
            return ok(m("list", list));
        });
    }

    private Object searchGoods(Call c) {
        String word = c.s("word", "").trim();
        String typeid = c.s("typeid", "");
        List<String> brands = strings(c.arr("brandid")), countries = strings(c.arr("country"));
        String name = word;
        List<Store.Goods> found = new ArrayList<>();
        for (Store.Goods g : c.store.goods) {
            Store.Brand brand = c.store.brand(g);
            String text = (g.goodsname + " " + g.goodsdesc + " " + (brand == null ? "" : brand.brand)).toLowerCase();
            boolean inType = typeid.isEmpty() || typeid.equals(g.typeid);
            for (Store.Category t : c.store.categories) {
                inType |= t.typeid.equals(g.typeid) && typeid.equals(t.pid);
                name = name.isEmpty() && t.typeid.equals(typeid) ? t.name : name;
            }
            if (inType && text.contains(word.toLowerCase()) && (brands.isEmpty() || brands.contains(g.brandid))
                    && (countries.isEmpty() || countries.contains(g.country))
                    && (!"1".equals(c.s("have")) || total(g) > 0)
                    && (!"1".equals(c.s("abroad")) || c.store.warehouse(g.addressid).tariffrate > 0)) {
                found.add(g);
            }
        }
        if (!word.isEmpty() && !found.isEmpty()) {
            searchCounts.merge(word, 1, Integer::sum);
        }
        String price = c.s("price", "0");
        if ("1".equals(c.s("sell"))) {
            found.sort((a, b) -> b.purchasenum - a.purchasenum);
        } else if ("1".equals(price) || "2".equals(price)) {
            found.sort((a, b) -> Double.compare(low(a).sellprice, low(b).sellprice) * ("1".equals(price) ? 1 : -1));
        }
        List<Object> list = new ArrayList<>();
        for (Store.Goods g : c.page(found)) {
            list.add(c.store.goodsItem(g));
        }
        // What was searched: a category (3, with its filter bar and sub-categories), a brand's name
        // (2, with its filter bar) or a word (1).
        String type = typeid.isEmpty() ? "1" : "3", resultid = typeid;
        for (Store.Brand b : c.store.brands) {
            if (typeid.isEmpty() && b.brand.equalsIgnoreCase(word)) {
                type = "2";
                resultid = b.brandid;
            }
        }
        return ok(m("type", type, "resultid", resultid, "name", name, "layouttype", "1",
                "totalcount", String.valueOf(found.size()), "list", list));
    }

    private static Store.Sku low(Store.Goods g) {
        Store.Sku low = g.skus.get(0);
        for (Store.Sku s : g.skus) {
            low = s.sellprice < low.sellprice ? s : low;
        }
        return low;
    }

    private static int total(Store.Goods g) {
        int n = 0;
        for (Store.Sku s : g.skus) {
            n += s.stock;
        }
        return n;
    }

    private static List<String> strings(com.google.gson.JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (!e.isJsonNull()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static Object activityGoods(Call c) {
        String entryid = c.need("entryid", "活动不存在");
        for (Store.Promotion p : c.store.promotions) {
            if (p.entryid.equals(entryid)) {
                int size = Math.max(1, c.i("pagesize", 10)), from = (Math.max(1, c.i("pageno", 1)) - 1) * size;
                List<Object> list = new ArrayList<>();
                for (int i = from; i < Math.min(from + size, p.goodsids.size()); i++) {
                    list.add(c.store.goodsItem(c.store.goods(p.goodsids.get(i))));
                }
                return ok(m("label", p.label, "list", list));
            }
        }
        throw fail("活动不存在");
    }
}
