/*
 * Backend stand-in (test scope only): the order area of the shop API - order lists by status,
 * details, logistics, reminders, cancel, refund and return requests, confirm receipt, delete, buy
 * again, and comments with photos.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.money;
import static stub.backend.Call.ok;

final class OrderHandlers {

    void register(BackendServer s) {
        s.on("api/order/myorderlist-ver2", c -> list(c, false));
        s.on("api/order/mygroup-orderlist", c -> list(c, true));
        s.on("api/order/orderdetail-ver2", c -> ok(details(c.store, order(c))));
        s.on("api/order/kuaidi-info", c -> {
            Store.Order o = order(c);
            if (o.kddh.isEmpty()) {
                throw fail("暂无物流信息");
            }
            return ok(logistics(o));
        });
        s.on("api/order/remind-send", c -> {
            Store.Order o = order(c);
            if (!matches(o, "5")) {
                throw fail("该订单不能提醒发货");
            }
            if (o.reminded) {
                throw fail("您已提醒过卖家了");
            }
            o.reminded = true;
            return ok(null, "已提醒卖家尽快发货");
        });
        s.on("api/order/refund-flow", c -> ok(m("list", order(c).refundflow)));
        s.on("api/order/cancel-order", c -> {
            Store.Order o = order(c);
            if (!matches(o, "2")) {
                throw fail("订单已付款，请申请退款");
            }
            o.refundreason = c.s("reason", "");
            c.store.close(o);
            return ok(null, "订单已取消");
        });
        s.on("api/order/apply-refunds", c -> {
            Store.Order o = order(c);
            if (!matches(o, "5")) {
                throw fail("该订单不能申请退款");
            }
            String reason = c.need("reason", "请选择退款原因");
            for (Store.Line l : o.lines) {
                l.refundamount = "0";
            }
            o.refundflow.add(0, m("label", "申请退款：" + c.store.reasonName("OrderRefundAmount", reason) + note(c), "time", Call.now()));
            return ok(null, "退款申请已提交");
        });
        s.on("api/order/apply-return-goods-2", c -> {
            Store.Order o = order(c);
            if (!Arrays.asList("40", "45", "60").contains(o.orderstatus)) {
                throw fail("该订单不能申请售后");
            }
            String reason = c.need("reason", "请选择退货原因");
            int n = 0;
            for (JsonElement e : c.arr("goodsid")) {
                String gid = CartHandlers.str(e.getAsJsonObject(), "gid");
                for (Store.Line l : o.lines) {
                    if ((l.goodsid.equals(gid) || l.itemid.equals(gid)) && l.refundgoods.isEmpty()) {
                        l.refundgoods = "0";
                        n++;
                    }
                }
            }
            if (n == 0) {
                throw fail("请选择要退货的商品");
            }
            // status "2" returns the goods, "1" asks for the money back only: each has its reason list.
            boolean goods = !"1".equals(c.s("status"));
            o.refundflow.add(0, m("label", (goods ? "申请退货：" : "申请退款：")
                    + c.store.reasonName(goods ? "OrderRefundGoods" : "OrderRefundAmount", reason) + note(c), "time", Call.now()));
            return ok(null, "售后申请已提交");
        });
        s.on("api/order/confirm-receipt", c -> {
            Store.Order o = order(c);
            if (!matches(o, "3")) {
                throw fail("该订单不能确认收货");
            }
            o.orderstatus = "60";
            o.receivetime = Call.now();
            o.traces.add(0, m("time", o.receivetime, "desc", "已签收"));
            for (Store.Commission cm : c.store.commissions) {
                if (cm.orderid.equals(o.orderid) && "5".equals(cm.status)) {
                    cm.status = "10";
                    cm.f_order_date = o.receivetime;
                    cm.return_date = o.receivetime;
                }
            }
            return ok(null, "确认收货成功");
        });
        s.on("api/order/del-myorder", c -> {
            Store.Order o = c.store.order(c.user(), c.s("orderid", c.s("ordersettlementid", "")));
            if (!"50".equals(o.orderstatus) && !"60".equals(o.orderstatus)) {
                throw fail("该订单不能删除");
            }
            o.deleted = true;
            return ok(null, "订单已删除");
        });
        s.on("api/user/shopping-again-buy", c -> {
            Store.User u = c.user();
            Store.Order o = order(c);
            for (Store.Line l : o.lines) {
                c.store.addToCart(u, l.itemid, l.type, l.n);
            }
            return ok(m("count", String.valueOf(c.store.cartCount(u))), "已加入购物车");
        });
        s.on("api/group/info", c -> {
            Store.User u = c.user();
            String code = c.need("groupcode", "拼团不存在");
            Store.Order leader = groupLeader(c.store, code);
            if (leader == null) {
                throw fail("拼团不存在");
            }
            // A seeded group's leader has no order: the first order is a member's.
            boolean leads = leader.userid.equals(u.userid) && !GoodsDetailsHandlers.seeded(c.store, code);
            int remain = Math.max(0, GoodsDetailsHandlers.remain(c.store, code));
            return ok(m("role", leads ? "1" : "2", "remain", String.valueOf(remain),
                    "sharetitle", "还差" + remain + "人成团：" + leader.lines.get(0).gn,
                    "sharecontent", leader.lines.get(0).gifo + " 拼团价¥" + money(leader.lines.get(0).gp),
                    "shareurl", c.base() + "group?groupcode=" + code, "invitecode", u.invitecode));
        });
        s.on("api/order/order-products", c -> ok(m("list", goods(c.store, order(c)))));
        s.on("api/order/confirm-order-info", c -> ok(m("mallconfig", m("info", m("orderwarn", "")))));
        s.on("api/order/confirm-order", c -> confirmOrder(c, orderItems(c, c.user())));
        // A goods' QR code (its SKU's code, as the scan answers it): one piece of it to confirm.
        s.on("api/order/qrcode-order", c -> {
            c.user();
            Store.CartLine l = new Store.CartLine();
            l.itemid = GoodsDetailsHandlers.resolve(c.store, c.need("qrcodeid", "二维码不存在")).itemid;
            l.type = "10";
            l.n = 1;
            return confirmOrder(c, checkStock(c.store, new ArrayList<>(Arrays.asList(l))));
        });
        s.on("api/order/default-address", c -> {
            Store.Address a = defaultAddress(c.user());
            return ok(a == null ? null : m("info", m("addressid", a.addrid, "name", a.name, "phone", a.phone,
                    "address", a.provname + a.cityname + a.countyname + a.addr, "idcard", a.idcard, "ispick", "0")));
        });
        s.on("api/order/submit-order", this::submitOrder);
        s.on("api/product/addcomment", this::addComment);
        s.on("api/product/comment-ver2", c -> {
            Store.Order o = order(c);
            String item = c.s("itemid", "");
            for (Store.Comment cm : c.store.comments) {
                if (cm.orderid.equals(o.orderid) && (cm.itemid.equals(item) || cm.goodsid.equals(item))) {
                    return ok(cm);
                }
            }
            throw fail("该商品还没有评价");
        });
    }

    private static Store.Order order(Call c) {
        return c.store.order(c.user(), c.s("ordersettlementid", c.s("orderid", "")));
    }

    private static String note(Call c) {
        String note = c.s("rnote", "");
        return note.isEmpty() ? "" : "（" + note + "）";
    }

    /**
     * Order list tabs: 1 all, 2 unpaid, 3 shipped (to receive), 4 to comment, 5 paid (to ship),
     * 6 with an after-sale request.
     */
    static boolean matches(Store.Order o, String tab) {
        String st = o.orderstatus;
        switch (tab) {
            case "2":
                return Arrays.asList("10", "13", "14").contains(st);
            case "3":
                return "40".equals(st) || "45".equals(st);
            case "4":
                for (Store.Line l : o.lines) {
                    if ("60".equals(st) && "0".equals(l.commentstatus)) {
                        return true;
                    }
                }
                return false;
            case "5":
                return "20".equals(st) || "30".equals(st);
            case "6":
                for (Store.Line l : o.lines) {
                    if (!l.refundamount.isEmpty() || !l.refundgoods.isEmpty()) {
                        return true;
                    }
                }
                return false;
            default:
                return true;
        }
    }

    private Object list(Call c, boolean group) {
        Store.User u = c.user();
        c.store.expireUnpaid();
        String tab = c.s("orderstatus", "1");
        List<Store.Order> mine = new ArrayList<>();
        int[] counts = new int[6];
        for (int k = c.store.orders.size() - 1; k >= 0; k--) {
            Store.Order o = c.store.orders.get(k);
            if (!o.userid.equals(u.userid) || o.deleted || group == o.groupcode.isEmpty()) {
                continue;
            }
            // A paid order whose group still waits is not yet to ship.
            boolean waiting = group && groupWaiting(c.store, o);
            for (int t = 1; t <= 5; t++) {
                counts[t] += matches(o, String.valueOf(t)) && !(waiting && t == 5) ? 1 : 0;
            }
            counts[0] += waiting ? 1 : 0;
            if (group && "4".equals(tab) ? waiting : matches(o, tab) && !(waiting && "5".equals(tab))) {
                mine.add(o);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Order o : c.page(mine)) {
            List<Object> goods = new ArrayList<>();
            for (Store.Line l : o.lines) {
                goods.add(m("entryid", l.entryid, "gid", l.goodsid, "itemid", l.itemid, "gn", l.gn, "gifo", l.gifo,
                        "gp", money(l.gp), "gpurl", l.gpurl, "n", String.valueOf(l.n), "type", l.type,
                        "commentstatus", l.commentstatus, "refundamount", refund(l.refundamount),
                        "refundgoods", refund(l.refundgoods)));
            }
            Map<String, Object> item = m("ordersettlementid", o.orderid, "orderidshow", o.orderidshow, "orderstatus", o.orderstatus,
                    "ordertype", c.store.ordertype(o), "ispick", o.ispick, "needidcard", o.needidcard, "logisticsno", o.kddh,
                    "price", money(o.price), "time", o.time, "goods", goods);
            if (group) {
                item.put("groupobj", groupObj(c.store, o));
            }
            list.add(item);
        }
        return ok(m("list", list, "info", m("allorder", "" + counts[1], "unpaidorder", "" + counts[2],
                "waitreceiveorder", "" + counts[3], "waitsendorder", "" + counts[5], "waitgrouporder", "" + counts[0],
                "h5infourl", "")));
    }

    /**
     * An order's group-buy group as GroupObjBean reads it: status (10 waiting for members, 20
     * formed), size, the order's role (1 leader, 2 member), seconds left (24 hours from the
     * leader's order) and the members with a paid order.
     */
    static Map<String, Object> groupObj(Store st, Store.Order o) {
        Store.Order leader = groupLeader(st, o.groupcode);
        List<Object> users = new ArrayList<>();
        for (Store.Order g : st.orders) {
            if (o.groupcode.equals(g.groupcode) && !"10".equals(g.orderstatus) && !"50".equals(g.orderstatus)) {
                Store.User u = st.user(g.userid);
                users.add(m("name", u.showname.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.showname,
                        "headimg", u.headimg, "role", g == leader ? "1" : "2", "datelabel", g.paytime));
            }
        }
        return m("groupcode", o.groupcode, "groupstatus", groupWaiting(st, o) ? "10" : "20", "limitperson",
                String.valueOf(leader.grouplimit), "role", leader == o ? "1" : "2", "endtime", String.valueOf(secondsLeft(leader)), "users", users);
    }

    /** The first order placed in a group-buy group, or null. */
    static Store.Order groupLeader(Store st, String code) {
        for (Store.Order g : st.orders) {
            if (code.equals(g.groupcode)) {
                return g;
            }
        }
        return null;
    }

    /** Seconds left of a group: 24 hours from its leader's order. */
    static int secondsLeft(Store.Order leader) {
        return (int) Math.max(0, (Call.millis(leader.time) + 24 * 60 * Store.MINUTE - System.currentTimeMillis()) / 1000);
    }

    /** A paid group-buy order whose group still lacks paid orders (group tab 4, "waiting for the group"). */
    static boolean groupWaiting(Store st, Store.Order o) {
        if (!"20".equals(o.orderstatus) && !"30".equals(o.orderstatus)) {
            return false;
        }
        return GoodsDetailsHandlers.remain(st, o.groupcode) > 0;
    }

    private static Map<String, Object> refund(String status) {
        return m("status", status, "rejectreason", "");
    }

    static Map<String, Object> logistics(Store.Order o) {
        return m("kddh", o.kddh, "kdsj", o.kdsj, "wljl", o.traces);
    }

    /** Goods of an order grouped by warehouse, as OrderGoodsParentItemBean reads them. */
    static List<Object> goods(Store st, Store.Order o) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Store.Line l : o.lines) {
            String wh = st.goods(l.goodsid).addressid;
            if (!groups.containsKey(wh)) {
                groups.put(wh, new ArrayList<>());
                sums.put(wh, 0.0);
            }
            sums.put(wh, sums.get(wh) + l.gp * l.n);
            groups.get(wh).add(m("entryid", l.entryid, "goodsid", l.goodsid, "itemid", l.itemid, "type", l.type,
                    "goodsname", l.gn, "goodsdesc", l.gifo, "goodsurl", l.gpurl, "purchasenum", String.valueOf(l.n),
                    "sellprice", money(l.gp), "finalprice", money(l.gp), "orignprice", money(l.orignprice),
                    "predictprice", "", "stock", String.valueOf(st.sku(l.itemid).stock),
                    "commentstatus", l.commentstatus, "refundprice", money(l.gp * l.n), "unitrefundprice", money(l.gp),
                    "refundamount", refund(l.refundamount), "refundgoods", refund(l.refundgoods),
                    "free", new ArrayList<Object>()));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
            Store.Warehouse w = st.warehouse(e.getKey());
            list.add(m("addressid", w.addressid, "address", w.address, "freebie", "", "data", e.getValue(),
                    "sum", money(sums.get(e.getKey())), "tariff", money(sums.get(e.getKey()) * w.tariffrate)));
        }
        return list;
    }

    /** An order as the app's OrderDetailsBean reads it. */
    static Map<String, Object> details(Store st, Store.Order o) {
        long now = System.currentTimeMillis();
        long payLeft = Math.max(0, (Call.millis(o.time) + 30 * Store.MINUTE - now) / 1000);
        long confirmLeft = o.sendtime.isEmpty() ? 0 : Math.max(0, (Call.millis(o.sendtime) + 10 * 24 * 60 * Store.MINUTE - now) / 1000);
        boolean refund = matches(o, "6");
        List<Object> payment = new ArrayList<>();
        payment.add(m("label", "商品金额", "value", money(o.goodsmoney)));
        payment.add(m("label", "运费", "value", money(o.yf)));
        payment.add(m("label", "税费", "value", money(o.tariff)));
        payment.add(m("label", "优惠", "value", "-" + money(o.discount)));
        payment.add(m("label", "实付款", "value", money(o.price)));
        // "from" is the warehouse the order ships from; a pick-up order has an empty address.
        Map<String, Object> d = m("orderid", o.orderid, "orderidshow", o.orderidshow, "orderstatus", o.orderstatus,
                "ordertype", st.ordertype(o), "ispick", o.ispick, "isrefund", refund ? "1" : "0",
                "needidcard", o.needidcard, "message", o.message, "price", money(o.price), "yf", money(o.yf),
                "time", o.time, "payexpire", String.valueOf(payLeft), "confirmexpire", String.valueOf(confirmLeft),
                "from", st.warehouse(st.goods(o.lines.get(0).goodsid).addressid).address,
                "addobj", o.addr == null && o.pick != null ? new JsonObject() : o.addr, "pick", o.pick,
                "goods", goods(st, o), "payment", payment);
        if (!o.groupcode.isEmpty()) {
            d.put("groupobj", groupObj(st, o));
        }
        if (!o.kddh.isEmpty()) {
            d.put("logistics", logistics(o));
        }
        if (o.pick != null) {
            d.put("verification", m("vcode", o.orderidshow, "vstatus", "60".equals(o.orderstatus) ? "1" : "0",
                    "vurl", st.base + "img/verify-" + o.orderid + ".png"));
        }
        return d;
    }

    /** Comments an order's goods ("goodsids": item or goods ids, comma-separated), with uploaded photos. */
    private Object addComment(Call c) {
        Store.User u = c.user();
        Store.Order o = order(c);
        if (!"60".equals(o.orderstatus)) {
            throw fail("订单完成后才能评价");
        }
        String text = c.need("cc", "请填写评价内容");
        String level = c.s("clevel", "5");
        if (!level.matches("[1-5]")) {
            throw fail("请选择评分");
        }
        List<Map<String, Object>> pics = new ArrayList<>();
        for (JsonElement e : c.arr("images")) {
            String key = e.getAsString();
            if (!c.store.pictures.containsKey(key)) {
                throw fail("图片不存在");
            }
            String url = c.base() + "pic/" + key;
            pics.add(m("surl", url, "burl", url));
        }
        List<String> ids = Arrays.asList(c.s("goodsids", "").split(","));
        int n = 0;
        for (Store.Line l : o.lines) {
            if ((ids.contains(l.itemid) || ids.contains(l.goodsid)) && "0".equals(l.commentstatus)) {
                Store.Comment cm = new Store.Comment();
                cm.cid = c.store.nextId("C");
                cm.goodsid = l.goodsid;
                cm.itemid = l.itemid;
                cm.orderid = o.orderid;
                cm.userid = u.userid;
                cm.cuser = u.showname.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.showname;
                cm.cimg = u.headimg;
                cm.cc = text;
                cm.clevel = level;
                cm.ct = Call.now();
                cm.buytime = o.time;
                cm.curls = pics;
                c.store.comments.add(cm);
                l.commentstatus = "1";
                n++;
            }
        }
        if (n == 0) {
            throw fail("没有可评价的商品");
        }
        return ok(null, "评价成功");
    }

    // ---- confirm order ----

    /**
     * The order's goods lines: the request's "goods" (itemid, buycount; type "90" bought in a group,
     * at the group price), or without them the user's checked cart lines (a bundle's lines, type
     * "20", at the bundle's price).
     */
    private static List<Store.CartLine> orderItems(Call c, Store.User u) {
        Map<String, Store.CartLine> items = new LinkedHashMap<>();
        for (JsonElement e : c.arr("goods")) {
            JsonObject g = e.getAsJsonObject();
            String itemid = CartHandlers.str(g, "itemid");
            if (!items.containsKey(itemid)) {
                items.put(itemid, new Store.CartLine());
                items.get(itemid).itemid = itemid;
                items.get(itemid).type = "90".equals(CartHandlers.str(g, "type")) ? "90" : "10";
            }
            items.get(itemid).n += (int) Call.num(CartHandlers.str(g, "buycount"));
        }
        List<Store.CartLine> lines = new ArrayList<>(items.values());
        if (lines.isEmpty()) {
            for (Store.CartLine l : u.cart) {
                if (l.check && !"50".equals(l.type)) {
                    lines.add(l);
                }
            }
        }
        if (lines.isEmpty()) {
            throw fail("请选择商品");
        }
        return checkStock(c.store, lines);
    }

    /** Each SKU's count over all the lines is within its stock. */
    private static List<Store.CartLine> checkStock(Store st, List<Store.CartLine> lines) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Store.CartLine l : lines) {
            Store.Sku sku = st.sku(l.itemid);
            counts.put(l.itemid, (counts.containsKey(l.itemid) ? counts.get(l.itemid) : 0) + l.n);
            if (l.n <= 0 || counts.get(l.itemid) > sku.stock) {
                throw fail(sku.goods.goodsname + " 库存不足");
            }
        }
        return lines;
    }

    /** The same goods split by warehouse, one order each (warehouse id -> lines). */
    private static Map<String, List<Store.CartLine>> byWarehouse(Store st, List<Store.CartLine> items) {
        Map<String, List<Store.CartLine>> parts = new LinkedHashMap<>();
        for (Store.CartLine l : items) {
            String wh = st.sku(l.itemid).goods.addressid;
            if (!parts.containsKey(wh)) {
                parts.put(wh, new ArrayList<Store.CartLine>());
            }
            parts.get(wh).add(l);
        }
        return parts;
    }

    private static Store.Address defaultAddress(Store.User u) {
        for (Store.Address a : u.addresses) {
            if ("1".equals(a.isdefault)) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    /** Whether the cart line was ordered: the very line (from the cart), or its SKU outside a bundle. */
    private static boolean ordered(List<Store.CartLine> items, Store.CartLine l) {
        for (Store.CartLine o : items) {
            if (o == l || o.itemid.equals(l.itemid) && !"20".equals(l.type) && !"20".equals(o.type)) {
                return true;
            }
        }
        return false;
    }

    /** The gift activity of a claimed gift (a cart line of type "50") whose goods among the lines meet its sum, or null. */
    private static Store.Promotion giftActivity(Store st, List<Store.Line> lines, Store.CartLine gift) {
        for (Store.Promotion p : st.promotions) {
            double sum = 0;
            for (Store.Line l : lines) {
                sum += p.goodsids.contains(l.goodsid) ? l.gp * l.n : 0;
            }
            if ("50".equals(gift.type) && p.entryid.equals(gift.entryid) && gift.check && sum >= p.full
                    && st.sku(gift.itemid).stock >= gift.n) {
                return p;
            }
        }
        return null;
    }

    /** A claimed gift goes free with the order whose goods of its activity meet the activity's sum. */
    private static boolean addGift(Store st, List<Store.Order> placed, Store.CartLine gift) {
        for (Store.Order o : placed) {
            Store.Promotion p = giftActivity(st, o.lines, gift);
            if (p != null) {
                Store.Sku sku = st.sku(gift.itemid);
                Store.Line l = new Store.Line();
                l.itemid = sku.itemid;
                l.goodsid = sku.goods.goodsid;
                l.gn = sku.goods.goodsname;
                l.gifo = sku.spec;
                l.gpurl = sku.goods.pics.get(0);
                l.orignprice = sku.orignprice;
                l.n = gift.n;
                l.type = "50";
                l.entryid = p.entryid;
                sku.stock -= l.n;
                o.lines.add(l);
                return true;
            }
        }
        return false;
    }

    /**
     * The confirm-order page of the given lines: goods by warehouse (a bundle's lines as type "20"
     * with the bundle in tc), default address, the user's coupons, price details and the sum to pay
     * before coupons. A line's goodsid is its SKU, which a QR code order sends back as the itemid.
     */
    private Map<String, Object> confirmOrder(Call c, List<Store.CartLine> items) {
        Store st = c.store;
        Store.User u = c.user();
        boolean pick = "1".equals(c.s("ispick"));
        double goodsmoney = 0, cut = 0, tariff = 0, yf = 0;
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Store.CartLine>> part : byWarehouse(st, items).entrySet()) {
            Store.Warehouse w = st.warehouse(part.getKey());
            List<Object> data = new ArrayList<>();
            List<Store.Line> lines = new ArrayList<>();
            List<List<Object>> frees = new ArrayList<>();
            double sum = 0;
            for (Store.CartLine e : part.getValue()) {
                Store.Sku sku = st.sku(e.itemid);
                Store.Line l = CartHandlers.line(st, e);
                frees.add(new ArrayList<Object>());
                data.add(m("itemid", sku.itemid, "goodsid", sku.itemid, "type", l.type, "goodsname", sku.goods.goodsname,
                        "goodsdesc", sku.spec, "goodsurl", sku.goods.pics.get(0), "ischeck", "1",
                        "purchasenum", String.valueOf(CartHandlers.pieces(st, e)), "sellprice", money(l.gp),
                        "orignprice", money(sku.orignprice), "stock", String.valueOf(sku.stock), "free", frees.get(frees.size() - 1),
                        "entryid", "20".equals(l.type) ? e.entryid : null));
                lines.add(l);
                sum += l.gp * l.n;
            }
            // A claimed gift that submit-order would add to this part's order is in its activity's first goods line.
            for (Store.CartLine gift : u.cart) {
                Store.Promotion p = giftActivity(st, lines, gift);
                for (int i = 0; p != null && i < lines.size(); i++) {
                    if (p.goodsids.contains(lines.get(i).goodsid)) {
                        frees.get(i).add(m("label", st.sku(gift.itemid).goods.goodsname, "count", String.valueOf(gift.n)));
                        p = null;
                    }
                }
            }
            double partCut = st.promotionCut(lines);
            goodsmoney += sum;
            cut += partCut;
            tariff += sum * w.tariffrate;
            yf += sum - partCut >= 99 || pick ? 0 : 10;
            groups.add(m("addressid", w.addressid, "address", w.address, "address_icon", st.url(w.address_icon),
                    "sum", money(sum - partCut), "tariff", money(sum * w.tariffrate), "data", data,
                    "group", m("jg", new ArrayList<Object>(), "mjz", new ArrayList<Object>(),
                            "nyrxg", new ArrayList<Object>(), "tc", CartHandlers.tc(st, part.getValue()))));
        }
        List<Map<String, Object>> coupons = new ArrayList<>();
        Map<String, Object> best = null;
        for (Store.UserCoupon uc : u.coupons) {
            if (!"1".equals(st.couponStatus(uc))) {
                continue;
            }
            Store.Coupon cp = st.coupon(uc.couponid);
            Map<String, Object> item = CouponHandlers.item(st, uc, "1");
            boolean can = goodsmoney - cut >= cp.minmoney;
            item.put("iscan", can ? "1" : "0");
            item.put("maxdiscount", "0");
            if (can && "0".equals(cp.coupontype) && (best == null || Call.num(cp.cvalue) > Call.num((String) best.get("cvalue")))) {
                best = item;
            }
            coupons.add(item);
        }
        if (best != null) {
            best.put("maxdiscount", "1");
        }
        Store.Address a = defaultAddress(u);
        Object address = a == null ? null : m("addrid", a.addrid, "name", a.name, "phone", a.phone, "provname", a.provname,
                "cityname", a.cityname, "countyname", a.countyname, "addr", a.addr, "idcard", a.idcard, "isdefault", a.isdefault);
        List<Object> detail = new ArrayList<>();
        detail.add(m("label", "商品金额", "value", "+¥" + money(goodsmoney)));
        detail.add(m("label", "促销优惠", "value", "-¥" + money(cut)));
        detail.add(m("label", "运费", "value", "+¥" + money(yf)));
        detail.add(m("label", "关税", "value", "+¥" + money(tariff)));
        return ok(m("goods", groups, "address", address, "pickaddress", pickAddress(st, u), "couponlist", coupons,
                "detail", detail, "nvs", new ArrayList<Object>(),
                "pay", money(goodsmoney - cut + yf + tariff), "myscore", "0", "score", "0", "scorerule", ""));
    }

    /**
     * The pick-up point the user chose through update-pick-info, with the picker's name and phone
     * (addrid is the point's id, which submit-order takes as addr), or null before any choice.
     */
    static JsonObject pickAddress(Store st, Store.User u) {
        Map<String, Object> contact = st.pickContacts.get(u.userid);
        for (JsonElement e : st.pickaddresses) {
            if (contact != null && contact.get("pickid").equals(CartHandlers.str(e.getAsJsonObject(), "pickid"))) {
                JsonObject pick = PublicHandlers.absolute(st, e);
                pick.addProperty("addrid", (String) contact.get("pickid"));
                pick.addProperty("name", (String) contact.get("name"));
                pick.addProperty("phone", (String) contact.get("phone"));
                return pick;
            }
        }
        return null;
    }

    /**
     * Places the order: one per warehouse, unpaid (status 10), to a delivery address (addrtype 0) or a
     * pick-up point (addrtype 1); the goods coupon goes to the largest part. Ordered cart lines leave the cart.
     */
    private Map<String, Object> submitOrder(Call c) {
        Store st = c.store;
        Store.User u = c.user();
        List<Store.CartLine> items = orderItems(c, u);
        String addr = c.s("addr", "");
        Store.Address address = null;
        JsonObject pick = null;
        if ("1".equals(c.s("addrtype"))) {
            for (JsonElement e : st.pickaddresses) {
                pick = addr.equals(CartHandlers.str(e.getAsJsonObject(), "pickid")) ? PublicHandlers.absolute(st, e) : pick;
            }
            // The picker: the contact confirmed for this point, else the user.
            JsonObject chosen = pickAddress(st, u);
            if (pick != null) {
                pick.addProperty("name", chosen != null && addr.equals(chosen.get("pickid").getAsString())
                        ? chosen.get("name").getAsString() : u.realname.isEmpty() ? u.showname : u.realname);
                pick.addProperty("phone", chosen != null && addr.equals(chosen.get("pickid").getAsString())
                        ? chosen.get("phone").getAsString() : u.phone);
            }
        } else {
            for (Store.Address a : u.addresses) {
                address = a.addrid.equals(addr) ? a : address;
            }
        }
        if (address == null && pick == null) {
            throw fail("请选择收货地址");
        }
        String usercouponid = null;
        String couponid = c.s("coupon", "");
        for (Store.UserCoupon uc : u.coupons) {
            if (uc.couponid.equals(couponid) && "1".equals(st.couponStatus(uc))) {
                usercouponid = uc.usercouponid;
            }
        }
        if (!couponid.isEmpty() && usercouponid == null) {
            throw fail("优惠券不可用");
        }
        Map<String, List<Store.CartLine>> parts = byWarehouse(st, items);
        String largest = null;
        double most = -1;
        for (Map.Entry<String, List<Store.CartLine>> part : parts.entrySet()) {
            double sum = 0;
            for (Store.CartLine e : part.getValue()) {
                sum += CartHandlers.line(st, e).gp * e.n;
            }
            if (sum > most) {
                most = sum;
                largest = part.getKey();
            }
        }
        // Goods bought in a group (type "90") without a group's code start a new group, which the order leads.
        String group = c.s("groupcode", "");
        for (Store.CartLine l : items) {
            group = group.isEmpty() && "90".equals(l.type) ? st.nextId("GP") : group;
        }
        List<Object> list = new ArrayList<>();
        List<Store.Order> placed = new ArrayList<>();
        for (Map.Entry<String, List<Store.CartLine>> part : parts.entrySet()) {
            Store.Order o = st.createOrder(u, part.getValue(), address, part.getKey().equals(largest) ? usercouponid : null,
                    pick, c.s("msg", ""));
            o.groupcode = group;
            placed.add(o);
            list.add(m("orderid", o.orderid, "price", money(o.price)));
        }
        for (java.util.Iterator<Store.CartLine> it = u.cart.iterator(); it.hasNext(); ) {
            Store.CartLine l = it.next();
            if ("50".equals(l.type) ? addGift(st, placed, l) : ordered(items, l)) {
                it.remove();
            }
        }
        return ok(m("list", list), "提交成功");
    }
}
