/*
 * Backend stand-in (test scope only): the goods details area of the shop API - details with SKUs
 * (prices and stock per spec), promotions (full reduction, bundles, group buy with its open
 * groups), group prices, delivery and services, comments with counts per kind, pictures, share
 * info, recommendations, group-buy group details, and the goods list's categories, filters,
 * recommendations and the search page's ad.
 */
package stub.backend;

import com.google.gson.JsonArray;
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

final class GoodsDetailsHandlers {

    /** End of each group-buy activity and of each open group, fixed when first seen (millis). */
    private final Map<String, Long> ends = new HashMap<>();

    void register(BackendServer s) {
        s.on("api/product/goods-details", c -> ok(details(c, resolve(c.store, c.need("goodsid", "商品不存在")))));
        s.on("api/product/promotion", c -> ok(promotion(c, resolve(c.store, c.need("goodsid", "商品不存在")).goods)));
        // A SKU's price: its group price under the group buy's name ("from" 2, while the group buy
        // lasts), else its own price without a label.
        s.on("api/product/spec-props", c -> {
            Store.Sku sku = resolve(c.store, c.need("specpropid", "商品不存在"));
            JsonObject gb = sku.goods.groupbuy;
            boolean group = gb != null && "2".equals(c.s("from")) && secondsLeft(sku.goods.goodsid, gb) > 0;
            return ok(m("pricedesc", group ? str(gb, "name") : "", "pricevalue", group ? groupPrice(c.store, sku) : money(sku.sellprice)));
        });
        s.on("api/product/send-details", this::sendDetails);
        s.on("api/product/comment-list", this::comments);
        // Goods of the same category first, then the rest; never the goods itself.
        s.on("api/product/recommend-goods", c -> {
            Store.Goods g = resolve(c.store, c.need("goodsid", "商品不存在")).goods;
            List<Object> first = new ArrayList<>(), rest = new ArrayList<>();
            for (Store.Goods o : c.store.goods) {
                if (o != g) {
                    (o.typeid.equals(g.typeid) ? first : rest).add(c.store.goodsItem(o));
                }
            }
            first.addAll(rest);
            return ok(m("list", first.subList(0, Math.min(6, first.size()))));
        });
        // Pictures above (postion 10) and below (20) the goods' own: its promise, then its after-sale notes.
        s.on("api/product/header-pic", c -> ok(m("imgs", pics(c, "10"))));
        s.on("api/product/footer-pic", c -> ok(m("imgs", pics(c, "20"))));
        s.on("api/product/goods-pic", c -> {
            Store.Goods g = resolve(c.store, c.need("goodsid", "商品不存在")).goods;
            List<Object> list = new ArrayList<>();
            for (String p : g.pics) {
                list.add(m("url", p));
            }
            list.add(m("url", c.store.url("img/" + g.goodsid.toLowerCase() + "-detail.png")));
            return ok(list);
        });
        // Share info: {from, pagetype, param: {goodsid}}.
        s.on("api/product/goods-info-page", c -> {
            JsonElement param = c.p.get("param");
            String id = param != null && param.isJsonObject() ? str(param.getAsJsonObject(), "goodsid") : "";
            Store.Sku sku = resolve(c.store, id);
            List<String> img = new ArrayList<>();
            img.add(sku.goods.pics.get(0));
            return ok(m("title", sku.goods.goodsname + " " + sku.spec, "desc", sku.goods.goodsdesc,
                    "shareurl", c.base() + "h5/goods.html?goodsid=" + sku.itemid, "imgurl", img));
        });
        // The goods list's sub-categories of a category: {child: [{typeid, name}]}.
        s.on("api/product/goods-detail", c -> {
            String id = c.s("goodsid", "");
            List<Object> child = new ArrayList<>();
            for (Store.Category t : c.store.categories) {
                if (!id.isEmpty() && id.equals(t.pid)) {
                    child.add(m("typeid", t.typeid, "name", t.name));
                }
            }
            return ok(m("child", child));
        });
        s.on("api/product/search-filter", this::filters);
        // Best-selling goods of the category (or all) that the word does not find.
        s.on("api/product/search-recommend", c -> {
            String word = c.s("word", "").toLowerCase(), type = c.s("typeid", "");
            List<Store.Goods> sold = bySales(c.store);
            List<Object> list = new ArrayList<>();
            for (Store.Goods g : sold) {
                if ((type.isEmpty() || type.equals(g.typeid)) && (word.isEmpty() || !g.goodsname.toLowerCase().contains(word))) {
                    list.add(c.store.goodsItem(g));
                }
            }
            return ok(m("list", list.subList(0, Math.min(6, list.size()))));
        });
        // The search page's ad: the best-selling goods, linking to its details.
        s.on("api/public/search-ads", c -> {
            Store.Goods top = bySales(c.store).get(0);
            return ok(m("list", java.util.Collections.singletonList(m("adurl", top.pics.get(0),
                    "action", m("type", "1", "link", "goods", "parameter", top.goodsid)))));
        });
        s.on("api/group/details", this::groupDetails);
        // The address of a group's leader (the first order placed in the group).
        s.on("api/group/leader-address", c -> {
            String code = c.need("leadercode", "拼团不存在");
            for (Store.Order o : c.store.orders) {
                if (code.equals(o.groupcode) && o.addr != null) {
                    return ok(m("address", o.addr));
                }
            }
            throw fail("团长未填写收货地址");
        });
    }

    /** A SKU by its id, or a goods' first SKU in stock (its first if none) by the goods id. */
    static Store.Sku resolve(Store store, String id) {
        for (Store.Goods g : store.goods) {
            Store.Sku pick = null;
            for (Store.Sku s : g.skus) {
                if (s.itemid.equals(id)) {
                    return s;
                }
                pick = pick == null && s.stock > 0 ? s : pick;
            }
            if (g.goodsid.equals(id)) {
                return pick == null ? g.skus.get(0) : pick;
            }
        }
        throw fail("商品不存在");
    }

    private Map<String, Object> details(Call c, Store.Sku sel) {
        Store.Goods g = sel.goods;
        Store.User u = c.userOrNull();
        Store.Warehouse w = c.store.warehouse(g.addressid);
        List<Object> ele = new ArrayList<>();
        for (int i = 0; i < g.specs.size(); i++) {
            List<Object> data = new ArrayList<>();
            for (int j = 0; j < g.specs.get(i).values.size(); j++) {
                data.add(m("desc", g.specs.get(i).values.get(j), "id", g.goodsid + "-" + i + "-" + j, "url", ""));
            }
            ele.add(m("standardlabel", g.specs.get(i).name, "standarddata", data));
        }
        List<Object> standards = new ArrayList<>();
        for (Store.Sku s : g.skus) {
            List<String> contain = new ArrayList<>();
            for (String part : s.spec.split(" ")) {
                for (int i = 0; i < g.specs.size(); i++) {
                    int j = g.specs.get(i).values.indexOf(part);
                    if (j >= 0) {
                        contain.add(g.goodsid + "-" + i + "-" + j);
                    }
                }
            }
            standards.add(m("gid", s.itemid, "goodsname", g.goodsname, "goodsstate", "1", "mainimage", g.pics.get(0),
                    "price", money(s.sellprice), "marketprice", money(s.orignprice), "ourprice", "",
                    "stock", String.valueOf(s.stock), "xg", "0", "ishowstock", "1", "deliveryprice", "0.00",
                    "isattention", u != null && u.follows.contains(g.goodsid) ? "1" : "0",
                    "purchasenum", String.valueOf(g.purchasenum), "productcodenum", s.itemid, "contain", contain));
        }
        Store.Brand b = c.store.brand(g);
        Map<String, Object> brand = b == null ? null : m("brandid", b.brandid, "brandname", b.brand, "brandurl", c.store.url(b.iconurl),
                "country", g.country, "countryimg", "", "branddescription", b.brand + "，" + g.country + "品牌");
        List<Object> urls = new ArrayList<>();
        for (String p : g.pics) {
            urls.add(m("url", p));
        }
        return m("goodsid", sel.itemid, "productid", g.goodsid, "goodsname", g.goodsname, "goodsrecordname", g.goodsname,
                "goodsdesc", g.goodsdesc, "goodstradestate", sel.stock > 0 ? "1" : "0", "goodstype", w.tariffrate > 0 ? "2" : "1",
                "goodsactivity", "0", "iscanbuy", "1", "ishowinvite", "0", "oncebuylimit", "0",
                "placedelivery", w.address, "praiserate", g.praiserate, "purchasenum", String.valueOf(g.purchasenum),
                "sequence", sel.itemid, "stock", String.valueOf(sel.stock), "time", Call.now(),
                "taxes", w.tariffrate > 0 ? "预计税费¥" + money(sel.sellprice * w.tariffrate) : "",
                "goodsbrand", brand, "goodsurl", urls, "goodsstandard", standards, "goodsstandardele", ele);
    }

    private Map<String, Object> promotion(Call c, Store.Goods g) {
        List<Object> mjz = new ArrayList<>(), tc = new ArrayList<>();
        Store.Promotion p = c.store.promotion(g.goodsid);
        if (p != null) {
            mjz.add(m("id", p.entryid, "name", p.label, "type", "1", "list", new ArrayList<>()));
        }
        if (g.bundles != null) {
            for (JsonElement e : g.bundles) {
                JsonObject b = e.getAsJsonObject();
                double sum = 0;
                List<Object> items = new ArrayList<>();
                for (JsonElement ge : b.getAsJsonArray("goods")) {
                    Store.Sku s = c.store.sku(str(ge.getAsJsonObject(), "itemid"));
                    int n = ge.getAsJsonObject().get("count").getAsInt();
                    sum += s.sellprice * n;
                    items.add(m("id", s.itemid, "name", s.goods.goodsname + " " + s.spec, "count", String.valueOf(n),
                            "price", money(s.sellprice), "stock", String.valueOf(s.stock), "url", s.goods.pics.get(0),
                            "goodstradestate", s.stock >= n ? "1" : "0"));
                }
                tc.add(m("id", str(b, "id"), "name", str(b, "name"), "sum", money(sum),
                        "tcsum", money(sum - b.get("cut").getAsDouble()), "list", items));
            }
        }
        Map<String, Object> group = null;
        if (g.groupbuy != null && secondsLeft(g.goodsid, g.groupbuy) > 0) {
            Store.User u = c.userOrNull();
            List<Object> products = new ArrayList<>(), groups = new ArrayList<>();
            for (Store.Sku s : g.skus) {
                products.add(m("specpropid", s.itemid, "price", groupPrice(c.store, s), "buycount", "1"));
            }
            String mine = "";
            for (JsonElement e : g.groupbuy.getAsJsonArray("groups")) {
                JsonObject gr = e.getAsJsonObject();
                String code = str(gr, "groupcode");
                int remain = remain(c.store, code), left = secondsLeft(code, gr);
                if (remain > 0 && left > 0) {
                    groups.add(m("groupcode", code, "leader", str(gr, "leader"), "headimg", c.store.url(str(gr, "headimg")),
                            "remainperson", String.valueOf(remain), "remaintime", String.valueOf(left)));
                    mine = u != null && member(c.store, u, code) ? code : mine;
                }
            }
            group = m("name", str(g.groupbuy, "name"), "endtime", String.valueOf(secondsLeft(g.goodsid, g.groupbuy)),
                    "groupcode", mine, "infourl", c.base() + "h5/gbrules.html", "limit", String.valueOf(LIMIT), "buy", String.valueOf(bought(c.store, u, g)),
                    "status", "0", "role", mine.isEmpty() ? "0" : "2",
                    "products", products, "groups", groups);
        }
        return m("mjz", mjz, "tc", tc, "zp", new ArrayList<>(), "jg", new ArrayList<>(), "groupbuy", group);
    }

    private Object sendDetails(Call c) {
        Store.Goods g = resolve(c.store, c.need("goodsid", "商品不存在")).goods;
        Store.User u = c.userOrNull();
        String addrid = c.s("addrid", "");
        String addr = (c.s("provname", "") + " " + c.s("cityname", "") + " " + c.s("countyname", "") + " " + c.s("addr", "")).trim();
        if (u != null && !addrid.isEmpty()) {
            for (Store.Address a : u.addresses) {
                addr = a.addrid.equals(addrid) ? a.provname + " " + a.cityname + " " + a.countyname + " " + a.addr : addr;
            }
        }
        boolean bonded = c.store.warehouse(g.addressid).tariffrate > 0;
        List<Object> service = new ArrayList<>();
        service.add(m("title", "正品保证", "icon", "", "desc", "商城所售商品均为正品"));
        service.add(m("title", bonded ? "保税仓发货" : "48小时发货", "icon", "", "desc", "由" + c.store.warehouse(g.addressid).address + "发货"));
        service.add(m("title", bonded ? "跨境商品不支持无理由退货" : "7天无理由退货", "icon", "", "desc", bonded ? "跨境商品签收后不支持无理由退货" : "签收7天内可申请无理由退货"));
        return ok(m("addr", addr, "addrid", addrid, "detail", "", "service", service));
    }

    /** Comments by kind: 1 all, 2 good (4-5 stars), 3 medium (3), 4 bad (1-2), 5 with pictures. */
    private Object comments(Call c) {
        Store.Goods g = resolve(c.store, c.need("goodsid", "商品不存在")).goods;
        List<Store.Comment> all = new ArrayList<>(g.comments);
        for (Store.Comment cm : c.store.comments) {
            if (g.goodsid.equals(cm.goodsid)) {
                all.add(0, cm);
            }
        }
        String[] names = {"全部", "好评", "中评", "差评", "有图"};
        List<Object> buttons = new ArrayList<>();
        List<Store.Comment> chosen = new ArrayList<>();
        for (int k = 1; k <= 5; k++) {
            int n = 0;
            for (Store.Comment cm : all) {
                if (kind(cm, k)) {
                    n++;
                    if (String.valueOf(k).equals(c.s("type", "1"))) {
                        chosen.add(cm);
                    }
                }
            }
            buttons.add(m("name", names[k - 1] + "(" + n + ")", "type", String.valueOf(k)));
        }
        List<Object> list = new ArrayList<>();
        for (Store.Comment cm : c.page(chosen)) {
            List<Object> urls = new ArrayList<>();
            for (Map<String, Object> p : cm.curls) {
                urls.add(m("surl", c.store.url(String.valueOf(p.get("surl"))), "burl", c.store.url(String.valueOf(p.get("burl")))));
            }
            list.add(m("cid", cm.cid, "cuser", cm.cuser, "cimg", c.store.url(cm.cimg), "cc", cm.cc, "clevel", cm.clevel,
                    "ct", cm.ct, "buytime", cm.buytime, "curls", urls.isEmpty() ? null : urls));
        }
        return ok(m("list", list, "buttonlist", buttons));
    }

    private static boolean kind(Store.Comment cm, int k) {
        int level = Integer.parseInt(cm.clevel);
        return k == 1 || (k == 2 && level >= 4) || (k == 3 && level == 3) || (k == 4 && level <= 2)
                || (k == 5 && cm.curls != null && !cm.curls.isEmpty());
    }

    /**
     * Countries and brands (the app reads them as {@code allcoupon}) of the goods that the word
     * (in name, description or brand) and category find, the chosen ones marked.
     */
    private Object filters(Call c) {
        String word = c.s("word", "").toLowerCase(), type = c.s("typeid", "");
        List<String> chosen = new ArrayList<>(), seen = new ArrayList<>();
        for (JsonElement e : c.arr("country")) {
            chosen.add(e.getAsString());
        }
        for (JsonElement e : c.arr("brandid")) {
            chosen.add(e.getAsString());
        }
        List<Object> countries = new ArrayList<>(), brands = new ArrayList<>();
        for (Store.Goods g : c.store.goods) {
            boolean inType = type.isEmpty() || type.equals(g.typeid);
            for (Store.Category t : c.store.categories) {
                inType |= t.typeid.equals(g.typeid) && type.equals(t.pid);
            }
            Store.Brand brand = c.store.brand(g);
            String text = g.goodsname + g.goodsdesc + (brand == null ? "" : brand.brand);
            if (!inType || !text.toLowerCase().contains(word)) {
                continue;
            }
            if (!seen.contains(g.country)) {
                seen.add(g.country);
                countries.add(m("countryid", g.country, "countryname", g.country, "state", chosen.contains(g.country) ? "1" : "0"));
            }
            if (brand != null && !seen.contains(brand.brandid)) {
                seen.add(brand.brandid);
                brands.add(m("couponid", brand.brandid, "couponname", brand.brand, "state", chosen.contains(brand.brandid) ? "1" : "0"));
            }
        }
        return ok(m("allcountry", countries, "allcoupon", brands));
    }

    /**
     * A group: role 0 (not in it), 1 leader, 2 member; status 0 open to join, 10 waiting for
     * members (for those in it), 20 formed, 40 failed (time ran out). It is one of the seed's open
     * groups of a goods, whose leader has no order here, or else led by its first order: of that
     * order's goods, lasting 24 hours from it, as the group order list has it.
     */
    private Object groupDetails(Call c) {
        String code = c.need("groupid", "拼团不存在");
        Store.Goods g = null;
        JsonObject gr = null;
        for (Store.Goods goods : c.store.goods) {
            for (JsonElement e : goods.groupbuy == null ? new JsonArray() : goods.groupbuy.getAsJsonArray("groups")) {
                if (code.equals(str(e.getAsJsonObject(), "groupcode"))) {
                    g = goods;
                    gr = e.getAsJsonObject();
                }
            }
        }
        Store.Order lead = OrderHandlers.groupLeader(c.store, code);
        if (gr == null && lead == null) {
            throw fail("拼团不存在");
        }
        g = gr != null ? g : c.store.sku(lead.lines.get(0).itemid).goods;
        Store.User u = c.userOrNull();
        boolean in = u != null && member(c.store, u, code), leads = gr == null && u != null && lead.userid.equals(u.userid);
        int remain = remain(c.store, code), left = gr != null ? secondsLeft(code, gr) : OrderHandlers.secondsLeft(lead);
        String status = remain <= 0 ? "20" : left <= 0 ? "40" : in ? "10" : "0";
        List<Object> users = new ArrayList<>(), orders = new ArrayList<>(), products = new ArrayList<>();
        if (gr != null) {
            users.add(m("name", str(gr, "leader"), "headimg", c.store.url(str(gr, "headimg")), "role", "1",
                    "datelabel", "开团", "inviteurl", "", "isleaderpick", "0"));
        }
        for (Store.Order o : c.store.orders) {
            if (code.equals(o.groupcode) && paid(o)) {
                Store.User buyer = c.store.user(o.userid);
                users.add(m("name", buyer.showname.isEmpty() ? buyer.phone.substring(0, 3) + "****" : buyer.showname,
                        "headimg", buyer.headimg, "role", gr == null && o == lead ? "1" : "2", "datelabel", o.paytime,
                        "inviteurl", "", "isleaderpick", "0"));
            }
            if (code.equals(o.groupcode) && u != null && o.userid.equals(u.userid)) {
                orders.add(m("ordersettlementid", o.orderid));
            }
        }
        // The group's goods: the spec its first order bought, else the goods' first.
        String first = lead != null ? lead.lines.get(0).itemid : g.skus.get(0).itemid;
        for (Store.Sku s : g.skus) {
            products.add(m("spid", s.itemid, "money", groupPrice(c.store, s), "buycount", "1", "isdefault", s.itemid.equals(first) ? "1" : "0"));
        }
        return ok(m("role", leads ? "1" : in ? "2" : "0", "status", status, "groupinfo", m("name",
                g.groupbuy != null ? str(g.groupbuy, "name") : lead.grouplimit + "人团",
                "buy", String.valueOf(bought(c.store, u, g)), "limit", String.valueOf(LIMIT), "endtime", String.valueOf(Math.max(0, left)), "infourl", "",
                "remain", String.valueOf(Math.max(0, remain)), "nvs", new ArrayList<>(), "orders", orders,
                "products", products, "users", users)));
    }

    /** How many of a group-buy goods one user may buy in its groups. */
    private static final int LIMIT = 2;

    /** The user's paid group-buy orders of the goods. */
    private static int bought(Store store, Store.User u, Store.Goods g) {
        int n = 0;
        for (Store.Order o : store.orders) {
            n += u != null && !o.groupcode.isEmpty() && o.userid.equals(u.userid) && paid(o)
                    && o.lines.get(0).goodsid.equals(g.goodsid) ? 1 : 0;
        }
        return n;
    }

    /** Members still missing: two make a group, a seeded group's leader counts, and so does each paid order in it. */
    static int remain(Store store, String code) {
        int n = seeded(store, code) ? 1 : 0;
        for (Store.Order o : store.orders) {
            n += code.equals(o.groupcode) && paid(o) ? 1 : 0;
        }
        return 2 - n;
    }

    /** Whether the group is one of the seed's open groups, whose leader has no order here. */
    static boolean seeded(Store store, String code) {
        for (Store.Goods g : store.goods) {
            for (JsonElement e : g.groupbuy == null ? new JsonArray() : g.groupbuy.getAsJsonArray("groups")) {
                if (code.equals(str(e.getAsJsonObject(), "groupcode"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean paid(Store.Order o) {
        return !"10".equals(o.orderstatus) && !"50".equals(o.orderstatus);
    }

    private static boolean member(Store store, Store.User u, String code) {
        for (Store.Order o : store.orders) {
            if (code.equals(o.groupcode) && o.userid.equals(u.userid)) {
                return true;
            }
        }
        return false;
    }

    /** Seconds left of what lasts "hours" from the first time it is asked about. */
    private int secondsLeft(String key, JsonObject o) {
        long end;
        synchronized (ends) {
            Long e = ends.get(key);
            end = e != null ? e : System.currentTimeMillis() + o.get("hours").getAsLong() * 3_600_000L;
            ends.put(key, end);
        }
        return (int) Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    private static String groupPrice(Store st, Store.Sku s) {
        return money(st.price(s, "90", ""));
    }

    /** The header (postion 10) or footer (20) picture of the goods asked for. */
    private static List<Object> pics(Call c, String position) {
        Store.Goods g = resolve(c.store, c.need("goodsid", "商品不存在")).goods;
        String pic = "20".equals(c.s("postion", position)) ? "-after-sale.png" : "-promise.png";
        List<Object> list = new ArrayList<>();
        list.add(m("url", c.store.url("img/" + g.goodsid.toLowerCase() + pic)));
        return list;
    }

    private static List<Store.Goods> bySales(Store store) {
        List<Store.Goods> sold = new ArrayList<>(store.goods);
        sold.sort((a, b) -> b.purchasenum - a.purchasenum);
        return sold;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
