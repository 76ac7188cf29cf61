/*
 * Backend stand-in (test scope only): the shop's state, in memory. Catalogue, coupons, home and
 * navigation modules, messages and the rest are seeded from seed.json beside this class; users,
 * tokens, codes, carts, orders, commissions and withdrawals are made by the requests. Public
 * fields carry the JSON names that the app's beans read; transient ones stay on this side.
 */
package stub.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final long MINUTE = 60_000L;
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- seeded from seed.json ----
    public JsonObject version, startads, tipbox, skin, labels, dic, areas;
    /** The start ad offered: one of startads (picture, gif, video), or none (null). */
    public JsonObject startad;
    public JsonArray home, pickaddresses, invitegroups;
    public String searchword;
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Promotion> promotions = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    /** Orders placed before the stand-in started, placed through the same rules at load. */
    List<SeedOrder> pastorders = new ArrayList<>();

    // ---- made by requests ----
    public String base;
    public final Map<String, Token> tokens = new HashMap<>();
    /** Verification codes by "phone-or-email|type". */
    public final Map<String, Code> codes = new HashMap<>();
    /** Image codes by account, and the account each image type stands for. */
    public final Map<String, String> captchas = new HashMap<>();
    public final Map<String, String> captchaTypes = new HashMap<>();
    public final Map<String, Integer> loginFailures = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Commission> commissions = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<InviteCode> inviteCodes = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Map<String, Object>> arrivalNotices = new ArrayList<>();
    /** Uploaded pictures by key, served under pic/. */
    public final Map<String, byte[]> pictures = new HashMap<>();
    /** Upload tokens handed out and not yet used, with the key each one is for. */
    public final Map<String, String> uploadTokens = new HashMap<>();
    /** Pick-up contact per user id, as last confirmed on the pick-up tab: {pickid, name, phone}. */
    public final Map<String, Map<String, Object>> pickContacts = new HashMap<>();
    private int seq = 1000;

    static Store load(String base) {
        try (InputStreamReader in = new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            // Transient fields are read from the seed too (passwords), but never sent to the app.
            Store s = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create().fromJson(in, Store.class);
            s.base = base;
            // The offered version: the system property "backend.vercode" (e.g. 1, no update due) or the seed's.
            s.version.addProperty("vercode", System.getProperty("backend.vercode", s.version.get("vercode").getAsString()));
            // The start ad offered: the system property "backend.startad" (gif, video or none) or the picture.
            s.startad = s.startads.getAsJsonObject(System.getProperty("backend.startad", "picture"));
            for (Goods g : s.goods) {
                for (int k = 0; k < g.pics.size(); k++) {
                    g.pics.set(k, s.url(g.pics.get(k)));
                }
                for (Sku sku : g.skus) {
                    sku.goods = g;
                }
            }
            for (Message m : s.messages) {
                m.pic = s.url(m.pic);
            }
            for (User u : s.users) {
                u.showname = u.nickname;
                s.giveBroadcasts(u);
                for (CartLine l : u.cart) {
                    Promotion p = s.promotion(s.sku(l.itemid).goods.goodsid);
                    l.entryid = p == null ? "" : p.entryid;
                    l.type = p == null ? "10" : "30";
                }
            }
            for (SeedOrder so : s.pastorders) {
                s.placeBefore(so);
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** A seed address ("img/x.png") made absolute on this server. */
    public String url(String rel) {
        return rel == null || rel.isEmpty() || rel.startsWith("http") ? rel : base + rel;
    }

    public synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    public static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    // ---- users, tokens and codes ----

    public User user(String userid) {
        for (User u : users) {
            if (u.userid.equals(userid)) {
                return u;
            }
        }
        throw new Call.Fail(1102, "用户不存在");
    }

    /** The user whose phone, user name or e-mail is the given account, or null. */
    public User userByAccount(String account) {
        for (User u : users) {
            if (account != null && (account.equals(u.phone) || account.equals(u.name) || account.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    public User newUser(String phone, String pwd, String inviteCode) {
        User u = new User();
        u.userid = nextId("U");
        u.phone = phone;
        u.normalphone = phone;
        u.name = "tt" + phone;
        u.pwd = pwd;
        u.created = Call.now();
        u.invitecode = digits(6);
        InviteCode used = null;
        for (InviteCode c : inviteCodes) {
            if (c.code.equals(inviteCode) && c.usedby == null) {
                used = c;
            }
        }
        for (User other : users) {
            if (other.invitecode.equals(inviteCode)) {
                u.inviter = other.userid;
            }
        }
        if (used != null) {
            used.usedby = u.userid;
            used.account = phone;
            used.date = u.created;
            u.inviter = used.userid;
        }
        users.add(u);
        giveBroadcasts(u);
        return u;
    }

    private void giveBroadcasts(User u) {
        for (Message m : messages) {
            Message copy = Call.GSON.fromJson(Call.GSON.toJson(m), Message.class);
            copy.account = u.phone;
            u.messages.add(copy);
        }
    }

    /** Signs a user in: a new access and refresh token, as the login answers carry them. */
    public Map<String, Object> login(User u) {
        Token access = token(u.userid, 2 * 60 * MINUTE);
        Token refresh = token(u.userid, 30L * 24 * 60 * MINUTE);
        access.refresh = refresh.value;
        refresh.refresh = refresh.value;
        return Call.m("key", access.value, "expires", Call.time(access.expires), "refresh_token", refresh.value);
    }

    public Token token(String userid, long life) {
        Token t = new Token();
        t.value = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        t.userid = userid;
        t.issued = System.currentTimeMillis();
        t.expires = t.issued + life;
        tokens.put(t.value, t);
        return t;
    }

    /** A new random code for a phone or e-mail and purpose, written to the log. */
    public void sendCode(String to, String type) {
        Code c = new Code();
        c.code = digits(6);
        c.expires = System.currentTimeMillis() + 10 * MINUTE;
        codes.put(to + "|" + type, c);
        BackendServer.log("verification code for " + to + " (type " + type + "): " + c.code);
    }

    /** Checks a code; a used one is spent. A wrong or expired code fails with 2013. */
    public void checkCode(String to, String type, String code, boolean spend) {
        Code c = codes.get(to + "|" + type);
        if (c == null || code == null || !c.code.equals(code.trim())) {
            throw new Call.Fail(2013, "验证码错误");
        }
        if (c.expires < System.currentTimeMillis()) {
            codes.remove(to + "|" + type);
            throw new Call.Fail(2013, "验证码已过期，请重新获取");
        }
        if (spend) {
            codes.remove(to + "|" + type);
        }
    }

    // ---- catalogue ----

    public Goods goods(String goodsid) {
        for (Goods g : goods) {
            if (g.goodsid.equals(goodsid)) {
                return g;
            }
        }
        throw Call.fail("商品不存在");
    }

    public Sku sku(String itemid) {
        for (Goods g : goods) {
            for (Sku s : g.skus) {
                if (s.itemid.equals(itemid)) {
                    return s;
                }
            }
        }
        throw Call.fail("商品不存在");
    }

    /** The goods' brand, null when it has none. */
    public Brand brand(Goods g) {
        for (Brand b : brands) {
            if (b.brandid.equals(g.brandid)) {
                return b;
            }
        }
        return null;
    }

    public Warehouse warehouse(String addressid) {
        for (Warehouse w : warehouses) {
            if (w.addressid.equals(addressid)) {
                return w;
            }
        }
        return warehouses.get(0);
    }

    /** The full-reduction promotion that a goods takes part in, or null. */
    public Promotion promotion(String goodsid) {
        for (Promotion p : promotions) {
            if (p.goodsids.contains(goodsid)) {
                return p;
            }
        }
        return null;
    }

    /** A goods as the app's GoodsListItemBean reads it (lowest SKU price, total stock). */
    public Map<String, Object> goodsItem(Goods g) {
        Sku low = g.skus.get(0);
        int stock = 0;
        for (Sku s : g.skus) {
            stock += s.stock;
            low = s.sellprice < low.sellprice ? s : low;
        }
        return Call.m("goodsid", g.goodsid, "goodsname", g.goodsname, "goodsrecordname", g.goodsname,
                "goodsdesc", g.goodsdesc, "goodsurl", g.pics.get(0), "sellprice", Call.money(low.sellprice),
                "goodsprice", Call.money(low.sellprice), "orignprice", Call.money(low.orignprice),
                "stock", String.valueOf(stock), "goodstradestate", stock > 0 ? "1" : "0",
                "purchasenum", String.valueOf(g.purchasenum), "praiserate", g.praiserate,
                "placedelivery", warehouse(g.addressid).address, "label", g.label);
    }

    // ---- cart ----

    /** Adds to a user's cart, as many as stock allows. */
    public void addToCart(User u, String itemid, String type, int count) {
        addToCart(u, itemid, type, count, null);
    }

    /**
     * Adds to a user's cart, as many as stock allows. A goods of a full-reduction activity is a
     * line of type "30" (its header in the cart), else "10". A gift of the gift activity named by
     * entryid is a gift line (type "50", free) that replaces that activity's earlier gift.
     */
    public void addToCart(User u, String itemid, String type, int count, String entryid) {
        Sku sku = sku(itemid);
        if (count <= 0) {
            throw Call.fail("购买数量不正确");
        }
        Promotion giving = null;
        for (Promotion p : promotions) {
            giving = p.entryid.equals(entryid) && p.gifts.contains(sku.goods.goodsid) ? p : giving;
        }
        CartLine line = null;
        for (java.util.Iterator<CartLine> it = u.cart.iterator(); it.hasNext(); ) {
            CartLine l = it.next();
            if (giving != null && "50".equals(l.type) && giving.entryid.equals(l.entryid)) {
                it.remove();
            } else if (l.itemid.equals(itemid) && "50".equals(l.type) == (giving != null) && !"20".equals(l.type)) {
                line = l;
            }
        }
        int total = count + (line == null || giving != null ? 0 : line.n);
        if (total > sku.stock) {
            throw Call.fail("库存不足，最多可购买" + sku.stock + "件");
        }
        if (line == null) {
            line = new CartLine();
            line.itemid = itemid;
            Promotion p = giving != null ? giving : promotion(sku.goods.goodsid);
            line.entryid = p == null ? "" : p.entryid;
            line.type = giving != null ? "50" : p == null ? "10" : "30";
            u.cart.add(line);
        }
        line.n = total;
        line.check = true;
    }

    public int cartCount(User u) {
        int n = 0;
        for (CartLine l : u.cart) {
            n += l.n;
        }
        return n;
    }

    /** A bundle of a goods (the goods details' "tc"): {id, name, cut, goods: [{itemid, count}]}, or null. */
    public JsonObject bundle(String id) {
        for (Goods g : goods) {
            for (JsonElement e : g.bundles == null ? new JsonArray() : g.bundles) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** How many of a SKU one set of the bundle holds. */
    public int perSet(JsonObject bundle, String itemid) {
        int n = 0;
        for (JsonElement e : bundle.getAsJsonArray("goods")) {
            n += e.getAsJsonObject().get("itemid").getAsString().equals(itemid) ? e.getAsJsonObject().get("count").getAsInt() : 0;
        }
        return n;
    }

    /**
     * A SKU's unit price: on a bundle's line (type "20", entryid the bundle) its share of the
     * bundle's price; bought in a group (type "90") of a goods with a group buy, its group price.
     */
    public double price(Sku sku, String type, String entryid) {
        if ("90".equals(type) && sku.goods.groupbuy != null) {
            return sku.sellprice - sku.goods.groupbuy.get("cut").getAsDouble();
        }
        JsonObject b = "20".equals(type) ? bundle(entryid) : null;
        if (b == null) {
            return sku.sellprice;
        }
        double sum = 0;
        for (JsonElement e : b.getAsJsonArray("goods")) {
            sum += sku(e.getAsJsonObject().get("itemid").getAsString()).sellprice * e.getAsJsonObject().get("count").getAsInt();
        }
        return sku.sellprice * (sum - b.get("cut").getAsDouble()) / sum;
    }

    // ---- orders ----

    /**
     * Places an order for a user from goods lines (itemid, count): takes the stock, applies a
     * coupon of the user's, and starts it unpaid (status 10). For the confirm-order paths.
     */
    public Order createOrder(User u, Map<String, Integer> items, Address addr, String usercouponid,
                             JsonObject pick, String message) {
        List<CartLine> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            CartLine l = new CartLine();
            l.itemid = e.getKey();
            l.type = "10";
            l.n = e.getValue();
            lines.add(l);
        }
        return createOrder(u, lines, addr, usercouponid, pick, message);
    }

    /** The same from cart lines: a bundle's lines (type "20") go at the bundle's price, outside the full reductions. */
    public Order createOrder(User u, List<CartLine> items, Address addr, String usercouponid,
                             JsonObject pick, String message) {
        Order o = new Order();
        o.orderid = nextId("O");
        o.orderidshow = Call.now() + o.orderid.substring(1);
        o.userid = u.userid;
        o.time = Call.now();
        o.addr = addr;
        o.pick = pick;
        o.ispick = pick == null ? "0" : "1";
        o.message = message == null ? "" : message;
        for (CartLine e : items) {
            Sku sku = sku(e.itemid);
            if (e.n > sku.stock) {
                throw Call.fail(sku.goods.goodsname + " 库存不足");
            }
            Line l = new Line();
            l.itemid = sku.itemid;
            l.goodsid = sku.goods.goodsid;
            l.gn = sku.goods.goodsname;
            l.gifo = sku.spec;
            l.gpurl = sku.goods.pics.get(0);
            l.gp = price(sku, e.type, e.entryid);
            l.orignprice = sku.orignprice;
            l.n = e.n;
            Promotion p = promotion(sku.goods.goodsid);
            l.type = "20".equals(e.type) ? "20" : "10";
            l.entryid = "20".equals(e.type) ? e.entryid : p == null ? "" : p.entryid;
            o.lines.add(l);
            o.goodsmoney += l.gp * l.n;
            o.tariff += l.gp * l.n * warehouse(sku.goods.addressid).tariffrate;
            if (warehouse(sku.goods.addressid).tariffrate > 0) {
                o.needidcard = addr == null || addr.idcard == null || addr.idcard.isEmpty() ? "1" : "0";
            }
        }
        if (o.lines.isEmpty()) {
            throw Call.fail("请选择商品");
        }
        for (Line l : o.lines) {
            sku(l.itemid).stock -= l.n;
        }
        o.discount = promotionCut(o.lines);
        if (usercouponid != null && !usercouponid.isEmpty()) {
            UserCoupon uc = userCoupon(u, usercouponid);
            Coupon c = coupon(uc.couponid);
            if (!"1".equals(couponStatus(uc)) || o.goodsmoney < c.minmoney) {
                throw Call.fail("优惠券不可用");
            }
            uc.status = "3";
            uc.usedtime = Call.now();
            o.usercouponid = uc.usercouponid;
            o.discount += Math.min(Call.num(c.cvalue), o.goodsmoney - o.discount);
        }
        o.yf = o.goodsmoney - o.discount >= 99 || pick != null ? 0 : 10;
        o.price = o.goodsmoney - o.discount + o.yf + o.tariff;
        o.orderstatus = "10";
        orders.add(o);
        return o;
    }

    /** The full-reduction discount over goods lines (price and count): per promotion and warehouse. */
    public double promotionCut(List<Line> lines) {
        double cut = 0;
        for (Promotion p : promotions) {
            for (Warehouse w : warehouses) {
                double sum = 0;
                for (Line l : lines) {
                    boolean in = p.goodsids.contains(l.goodsid) && goods(l.goodsid).addressid.equals(w.addressid)
                            && !"20".equals(l.type);
                    sum += in ? l.gp * l.n : 0;
                }
                cut += sum >= p.full ? p.cut : 0;
            }
        }
        return cut;
    }

    public Order order(User u, String orderid) {
        expireUnpaid();
        for (Order o : orders) {
            if ((o.orderid.equals(orderid) || o.orderidshow.equals(orderid)) && o.userid.equals(u.userid) && !o.deleted) {
                return o;
            }
        }
        throw Call.fail("订单不存在");
    }

    /** Unpaid orders close after 30 minutes; their stock and coupon come back. */
    public void expireUnpaid() {
        for (Order o : orders) {
            if ("10".equals(o.orderstatus) && Call.millis(o.time) + 30 * MINUTE < System.currentTimeMillis()) {
                close(o);
            }
        }
    }

    /** Closes an unpaid order (status 50), giving back its stock and coupon. */
    public void close(Order o) {
        o.orderstatus = "50";
        for (Line l : o.lines) {
            sku(l.itemid).stock += l.n;
        }
        for (UserCoupon uc : user(o.userid).coupons) {
            if (uc.usercouponid.equals(o.usercouponid)) {
                uc.status = "1";
            }
        }
        for (Commission c : commissions) {
            c.status = c.orderid.equals(o.orderid) ? "20" : c.status;
        }
    }

    /**
     * Marks an order paid (status 20) and books the commissions of the buyer's inviters (5% direct,
     * 2% indirect, pending until receipt). Payments through this stand-in stay unpaid: only a
     * test's own call sets an order paid.
     */
    public void markPaid(String orderid) {
        for (Order o : orders) {
            if (o.orderid.equals(orderid) && "10".equals(o.orderstatus)) {
                o.orderstatus = "20";
                o.paytime = Call.now();
                User buyer = user(o.userid);
                String first = buyer.inviter;
                String second = first == null ? null : user(first).inviter;
                addCommission(o, buyer, first, "10", 0.05);
                addCommission(o, buyer, second, "20", 0.02);
            }
        }
    }

    private void addCommission(Order o, User buyer, String earner, String type, double rate) {
        if (earner == null) {
            return;
        }
        Commission c = new Commission();
        c.orderid = o.orderid;
        c.userid = earner;
        c.buyer = buyer.phone;
        c.type = type;
        c.status = "5";
        c.c_order_date = o.time;
        c.order_money = o.price;
        c.products_money = o.goodsmoney;
        c.money = Math.floor((o.goodsmoney - o.discount) * rate * 100) / 100;
        commissions.add(c);
    }

    /** Ships a paid order (status 40) with a courier and number. For tests; no path ships. */
    public void ship(String orderid, String company, String number) {
        for (Order o : orders) {
            if (o.orderid.equals(orderid) && ("20".equals(o.orderstatus) || "30".equals(o.orderstatus))) {
                o.orderstatus = "1".equals(o.ispick) ? "45" : "40";
                o.kdsj = company;
                o.kddh = number;
                o.sendtime = Call.now();
                o.traces.add(0, Call.m("time", o.sendtime, "desc", company + " 已揽收，运单号 " + number));
            }
        }
    }

    /** "0" an ordinary order, "30" a group-buy one (as the order screens read ordertype). */
    public String ordertype(Order o) {
        return o.groupcode.isEmpty() ? o.ordertype : "30";
    }

    /** The name of a reason code in one of the dictionaries (OrderRefundGoods, OrderRefundAmount, ...). */
    public String reasonName(String type, String value) {
        for (JsonElement e : dic.getAsJsonArray(type)) {
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return value;
    }

    /**
     * Places a seed order as the paths would have, some hours ago: paid, then shipped a third of
     * the way to now, received two thirds of the way, its goods commented or returned as listed.
     */
    private void placeBefore(SeedOrder so) {
        User u = user(so.user);
        Address addr = null;
        for (Address a : u.addresses) {
            addr = a.addrid.equals(so.addr) ? a : addr;
        }
        JsonObject pick = null;
        for (JsonElement e : pickaddresses) {
            pick = e.getAsJsonObject().get("pickid").getAsString().equals(so.pick) ? PublicHandlers.absolute(this, e) : pick;
        }
        if (pick != null) {
            pick.addProperty("name", so.picker);
            pick.addProperty("phone", u.phone);
        }
        Order o = createOrder(u, so.items, addr, null, pick, "");
        o.groupcode = so.group;
        long placed = System.currentTimeMillis() - so.hours * 60 * MINUTE, step = so.hours * 20 * MINUTE;
        o.time = Call.time(placed);
        o.orderidshow = o.time + o.orderid.substring(1);
        markPaid(o.orderid);
        o.paytime = Call.time(placed + 5 * MINUTE);
        for (Commission c : commissions) {
            c.c_order_date = c.orderid.equals(o.orderid) ? o.time : c.c_order_date;
        }
        if (so.number != null) {
            ship(o.orderid, so.courier, so.number);
            o.sendtime = Call.time(placed + step);
            o.traces.clear();
            o.traces.add(Call.m("time", o.sendtime, "desc", so.courier + " 已揽收，运单号 " + so.number));
            for (int k = 0; k < so.trace.size(); k++) {
                o.traces.add(0, Call.m("time", Call.time(placed + step + (k + 1) * step / (so.trace.size() + 1)), "desc", so.trace.get(k)));
            }
        }
        if ("60".equals(so.status)) {
            o.orderstatus = "60";
            o.receivetime = Call.time(placed + 2 * step);
            o.traces.add(0, Call.m("time", o.receivetime, "desc", "已签收"));
            for (Commission c : commissions) {
                if (c.orderid.equals(o.orderid)) {
                    c.status = "10";
                    c.f_order_date = o.receivetime;
                    c.return_date = o.receivetime;
                }
            }
        }
        for (Line l : o.lines) {
            if (so.comments.containsKey(l.itemid)) {
                Comment cm = new Comment();
                cm.cid = nextId("C");
                cm.goodsid = l.goodsid;
                cm.itemid = l.itemid;
                cm.orderid = o.orderid;
                cm.userid = u.userid;
                cm.cuser = u.showname.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.showname;
                cm.cimg = u.headimg;
                cm.cc = so.comments.get(l.itemid);
                cm.clevel = "5";
                cm.ct = Call.time(placed + 2 * step + 60 * MINUTE);
                cm.buytime = o.time;
                comments.add(cm);
                l.commentstatus = "1";
            }
            if (so.returns.contains(l.itemid)) {
                l.refundgoods = "0";
                o.refundflow.add(0, Call.m("label", "申请退货：" + reasonName("OrderRefundGoods", so.reason),
                        "time", Call.time(placed + 2 * step)));
            }
        }
        // The buyer's logistics message and the inviter's fund message name this order.
        for (String mid : so.messages) {
            for (User owner : users) {
                for (Message m : owner.messages) {
                    if (m.mid.equals(mid) && "1".equals(m.type) && owner == u) {
                        m.orderid = o.orderid;
                        m.orderno = o.orderidshow;
                        m.company = o.kdsj;
                        m.num = o.kddh;
                    }
                    for (Commission c : commissions) {
                        if (m.mid.equals(mid) && "3".equals(m.type) && c.orderid.equals(o.orderid) && c.userid.equals(owner.userid)) {
                            m.orderid = o.orderid;
                            m.money = Call.money(c.money);
                        }
                    }
                }
            }
        }
    }

    // ---- coupons ----

    public Coupon coupon(String couponid) {
        for (Coupon c : coupons) {
            if (c.couponid.equals(couponid)) {
                return c;
            }
        }
        throw Call.fail("优惠券不存在");
    }

    public UserCoupon userCoupon(User u, String usercouponid) {
        for (UserCoupon uc : u.coupons) {
            if (uc.usercouponid.equals(usercouponid)) {
                return uc;
            }
        }
        throw Call.fail("优惠券不存在");
    }

    /** "1" unused, "2" expired, "3" used. */
    public String couponStatus(UserCoupon uc) {
        if ("3".equals(uc.status)) {
            return "3";
        }
        return Call.millis(coupon(uc.couponid).timelimitend) < System.currentTimeMillis() ? "2" : "1";
    }

    // ---- entities ----

    public static class User {
        public String userid, phone, normalphone, name, nickname = "", showname = "", realname = "", email = "",
                gender = "0", headimg = "", invitecode, inviterole = "0", showcommission = "0";
        public transient String pwd, idnum, inviter, created, fingerid, fingerkey, fingerpkey, openid;
        public transient List<Address> addresses = new ArrayList<>();
        public transient List<CartLine> cart = new ArrayList<>();
        public transient List<String> follows = new ArrayList<>();
        public transient List<UserCoupon> coupons = new ArrayList<>();
        public transient List<Message> messages = new ArrayList<>();
        /** Withdrawal accounts used before: Alipay ones and bank cards. */
        public transient List<Map<String, Object>> ali = new ArrayList<>(), bank = new ArrayList<>();
    }

    public static class Token {
        public String value, userid, refresh;
        public long issued, expires;
        /** A visitor's session key, and the WeChat account waiting on it to be bound (a visitor's, then its login's). */
        public String sessionkey, openid;
    }

    public static class Code {
        public String code;
        public long expires;
    }

    public static class Address {
        public String addrid, name, phone, provid, provname, cityid, cityname, countyid, countyname, addr,
                idcard = "", isdefault = "0";
    }

    public static class Warehouse {
        public String addressid, address, address_icon;
        public double tariffrate;
    }

    public static class Category {
        public String typeid, name, pid, iconurl;
    }

    public static class Brand {
        public String brandid, brand, iconurl, typeid;
    }

    public static class Goods {
        public String goodsid, goodsname, goodsdesc, typeid, brandid, country, addressid, praiserate;
        public int purchasenum;
        public List<String> pics = new ArrayList<>(), label = new ArrayList<>();
        public List<Spec> specs = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
        /** Goods details extras: seeded comments, the group buy (name, cut, hours, open groups) and bundles. */
        public List<Comment> comments = new ArrayList<>();
        public JsonObject groupbuy;
        public JsonArray bundles;
    }

    public static class Spec {
        public String name;
        public List<String> values = new ArrayList<>();
    }

    public static class Sku {
        public String itemid, spec;
        public double sellprice, orignprice;
        public int stock;
        public transient Goods goods;
    }

    public static class Promotion {
        /** "1" full reduction, "2" a gift (its gifts' goods ids in gifts). */
        public String entryid, label, type = "1";
        public double full, cut;
        public List<String> goodsids = new ArrayList<>(), gifts = new ArrayList<>();
    }

    public static class CartLine {
        public String itemid, type, entryid;
        public int n;
        public boolean check;
    }

    public static class Order {
        public String orderid, orderidshow, userid, orderstatus, ordertype = "0", ispick = "0", needidcard = "0",
                message = "", time, paytime = "", sendtime = "", receivetime = "", usercouponid, groupcode = "",
                payid, kddh = "", kdsj = "", refundreason = "";
        public double goodsmoney, discount, yf, tariff, price;
        /** For a group-buy order (groupcode set): how many paid orders make the group. */
        public int grouplimit = 2;
        public Address addr;
        public JsonObject pick;
        public List<Line> lines = new ArrayList<>();
        /** Logistics trace and after-sale steps, newest first: {time, desc} and {label, time}. */
        public List<Map<String, Object>> traces = new ArrayList<>(), refundflow = new ArrayList<>();
        public boolean deleted, reminded;
    }

    public static class Line {
        public String entryid, itemid, goodsid, gn, gifo, gpurl, type = "10", commentstatus = "0",
                refundamount = "", refundgoods = "";
        public int n;
        public double gp, orignprice;
    }

    public static class Commission {
        public String orderid, userid, buyer, type, status, c_order_date, f_order_date = "", return_date = "";
        public double order_money, products_money, money;
    }

    public static class Withdrawal {
        public String orderid, userid, type, status = "10", apply_date, check_date = "", fail_reason = "",
                withdraw_name, withdraw_idnum, withdraw_user, bankname;
        public double money;
    }

    public static class InviteCode {
        public String code, userid, groupid, user_level, create_date, usedby, account, date;
    }

    public static class Comment {
        public String cid, goodsid, itemid, orderid, userid, cuser, cimg, cc, clevel, ct, buytime;
        public List<Map<String, Object>> curls = new ArrayList<>();
    }

    public static class Message {
        public String mid, type, name, title, content, pic = "", pdate, company = "", num = "", money = "",
                account = "", isread = "0", orderid = "", orderno = "";
        public JsonElement gotolink;
    }

    public static class Coupon {
        public String couponid, cname, cnote, cvalue, coupontype, range, timelimitstart, timelimitend,
                couponcode, maxdiscount, cbg = "", ps = "", link = "", jumplink = "", sharetitle = "",
                sharecontent = "", poster = "";
        public transient double minmoney;
    }

    /** An order of the seed, placed at load: who, what, where to, how long ago and how far it got. */
    static class SeedOrder {
        String user, addr, pick, picker, group = "", status = "20", courier, number, reason;
        long hours;
        Map<String, Integer> items = new java.util.LinkedHashMap<>();
        Map<String, String> comments = new HashMap<>();
        List<String> trace = new ArrayList<>(), returns = new ArrayList<>(), messages = new ArrayList<>();
    }

    public static class UserCoupon {
        public String usercouponid, couponid, status = "1", receivetime, usedtime = "";
    }
}
