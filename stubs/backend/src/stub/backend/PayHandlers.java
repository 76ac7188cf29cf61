/*
 * Backend stand-in (test scope only): the pay area of the shop API - settlement of placed orders,
 * Alipay and WeChat Pay order info, the paid page's extras, the receiver's address and ID card.
 * It never takes money: orders stay unpaid unless a test calls Store.markPaid itself.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.money;
import static stub.backend.Call.ok;

/**
 * Answers the pay routes from orders held in Store, and both payment routes stamp each listed
 * unpaid order with a fresh pay id; apart from the checks of both payment signatures below, the
 * code imitates the backend.
 */
final class PayHandlers {

    void register(BackendServer s) {
        s.on("api/order/receipt-add", c -> {
            Store.Order o = c.store.order(c.user(), c.s("ordersettlementid", c.s("orderid", "")));
            if (o.addr == null) {
                throw fail("该订单没有收货地址");
            }
            JsonObject addr = Call.GSON.toJsonTree(o.addr).getAsJsonObject();
            addr.addProperty("orderidshow", o.orderidshow);
            return ok(addr);
        });
        s.on("api/user/order-compute-ver2", c -> {
            List<Store.Order> orders = orders(c, "list");
            double due = 0;
            boolean idcard = false;
            List<Object> list = new ArrayList<>();
            for (Store.Order o : orders) {
                due += "10".equals(o.orderstatus) ? o.price : 0;
                idcard |= "1".equals(o.needidcard);
                list.add(m("ordersettlementid", o.orderid));
            }
            List<Object> detail = new ArrayList<>();
            detail.add(m("label", "订单编号", "value", orders.get(0).orderidshow));
            detail.add(m("label", "订单数量", "value", String.valueOf(orders.size())));
            detail.add(m("label", "应付金额", "value", money(due)));
            return ok(m("orderno", orders.get(0).orderidshow, "total", money(due), "paystatus", due > 0 ? "1" : "0",
                    "needidcard", idcard ? "1" : "0", "detail", detail, "list", list));
        });
        s.on("api/pay/ali-order-ver2", c -> {
            Map<String, Object> pay = payment(c);
            String info = "app_id=stand-in&out_trade_no=" + pay.get("id") + "&total_amount=" + pay.get("price")
                    + "&subject=" + pay.get("subject");
            return ok(m("orderpayid", pay.get("id"), "price", pay.get("price"), "subject", pay.get("subject"),
                    "body", pay.get("subject"), "gatewayurl", c.base() + "pay/alipay",
                    "sign", info + "&sign=" + Integer.toHexString(info.hashCode())));
        });
        s.on("api/pay/wechat-order-ver2", c -> {
            Map<String, Object> pay = payment(c);
            String nonce = Store.digits(16);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            return ok(m("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", pay.get("id"), "noncestr", nonce,
                    "timestamp", stamp, "package", "Sign=WXPay",
                    "sign", Integer.toHexString((pay.get("id") + nonce + stamp).hashCode()).toUpperCase()));
        });
        s.on("api/order/paysucessed-attached-info-ver2", c -> {
            List<Store.Order> orders = orders(c, "list");
            Store.Order first = orders.get(0);
            List<Object> ads = new ArrayList<>();
            for (JsonElement module : c.store.home) {
                JsonObject mod = module.getAsJsonObject();
                if ("banner".equals(mod.get("type").getAsString())) {
                    for (JsonElement e : PublicHandlers.absolute(c.store, mod).getAsJsonArray("items")) {
                        JsonObject item = e.getAsJsonObject();
                        JsonObject link = item.getAsJsonObject("gotolink");
                        ads.add(m("url", item.get("pic").getAsString(), "type", link.get("type").getAsString(),
                                "link", link.get("link").getAsString(), "parameter", link.get("parameter").getAsString()));
                    }
                }
            }
            Object pick = m("ispick", first.ispick, "vcode", "1".equals(first.ispick) ? first.orderidshow : "",
                    "vurl", "1".equals(first.ispick) ? c.base() + "img/verify-" + first.orderid + ".png" : "");
            // Success with an empty msg: the pay result screen shows a non-empty one as an error.
            return ok(m("ordertype", c.store.ordertype(first), "advertising", ads, "privilege_card", new ArrayList<Object>(),
                    "pick", pick), "");
        });
        s.on("api/user/idcards-authentication", c -> {
            Store.User u = c.user();
            Store.Order o = c.store.order(u, c.s("orderid", c.s("ordersettlementid", "")));
            String name = c.need("name", "请输入收货人姓名");
            String idcard = c.need("idcard", "请输入身份证号码").toUpperCase();
            if (!validIdCard(idcard)) {
                throw fail("身份证号码不正确");
            }
            if (o.addr != null && !name.equals(o.addr.name)) {
                throw fail("身份证姓名须与收货人一致");
            }
            if (o.addr != null) {
                o.addr.idcard = idcard;
            }
            for (Store.Address a : u.addresses) {
                a.idcard = a.addrid.equals(c.s("addrid")) ? idcard : a.idcard;
            }
            o.needidcard = "0";
            return ok(null, "身份证信息已提交");
        });
    }

    /** The caller's orders named by the body's list of {orderid}, or by ordersettlementid. */
    private static List<Store.Order> orders(Call c, String key) {
        Store.User u = c.user();
        List<Store.Order> orders = new ArrayList<>();
        for (JsonElement e : c.arr(key)) {
            orders.add(c.store.order(u, e.isJsonObject() ? CartHandlers.str(e.getAsJsonObject(), "orderid") : e.getAsString()));
        }
        if (orders.isEmpty()) {
            orders.add(c.store.order(u, c.s("ordersettlementid", "")));
        }
        return orders;
    }

    /** A payment for the unpaid orders in "orderid": its id, amount and subject. */
    private static Map<String, Object> payment(Call c) {
        List<Store.Order> orders = orders(c, "orderid");
        String id = c.store.nextId("P");
        double price = 0;
        for (Store.Order o : orders) {
            if (!"10".equals(o.orderstatus)) {
                throw fail("订单" + o.orderidshow + ("50".equals(o.orderstatus) ? "已关闭" : "已支付"));
            }
            o.payid = id;
            price += o.price;
        }
        return m("id", id, "price", money(price), "subject", orders.get(0).lines.get(0).gn);
    }

    /** An 18-character mainland ID number with a valid check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (id.charAt(k) - '0') * weights[k];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
