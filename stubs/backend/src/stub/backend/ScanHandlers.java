/*
 * Backend stand-in (test scope only): the scan area of the shop API - look up a scanned code (a
 * user's coupon by its code, a pick-up order by its verification code, a goods' QR code leading to
 * its confirm order, else a link or a text), the signed-in user's scan records, and verifying an
 * order or a coupon by its code.
 */
package stub.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.ok;

final class ScanHandlers {

    /** Scan records by user id, newest last: {recordid, contenttype, codetype, title, content}. */
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();

    void register(BackendServer s) {
        s.on("api/public/scan-code", c -> {
            String content = c.need("content", "扫码内容为空").trim();
            String codetype = "4".equals(c.s("codetype")) ? "4" : "5";
            Map<String, Object> d = m("codetype", codetype, "content", content);
            Store.UserCoupon uc = userCoupon(c.store, content);
            Store.Order o = pickOrder(c.store, content);
            Store.Sku sku = "5".equals(codetype) ? goodsCode(c.store, content) : null;
            if (uc != null) {
                String status = c.store.couponStatus(uc);
                d.put("contenttype", "5");
                d.put("status", "1".equals(status) ? "1" : "0");
                d.put("msg", "1".equals(status) ? "" : "3".equals(status) ? "该优惠券已使用" : "该优惠券已过期");
                d.put("detail", CouponHandlers.item(c.store, uc, status));
            } else if (o != null) {
                d.put("contenttype", "6");
                d.put("status", "1");
                d.put("msg", "");
                d.put("detail", OrderHandlers.details(c.store, o));
            } else if (sku != null) {
                d.put("contenttype", "8");
                d.put("qrcodeid", sku.itemid);
            } else {
                d.put("contenttype", content.matches("(?i)^(https?|ftp)://\\S+$") ? "1" : "0");
            }
            Store.User u = c.userOrNull();
            if (u != null) {
                Map<String, Object> r = m("recordid", c.store.nextId("SR"), "contenttype", d.get("contenttype"),
                        "codetype", codetype, "title", "1".equals(d.get("contenttype")) ? "链接" : content,
                        "content", content);
                mine(u).add(r);
                d.put("recordid", r.get("recordid"));
            }
            return ok(d);
        });
        s.on("api/user/scan-record", c -> ok(m("list", mine(c.user()))));
        s.on("api/user/scan-record-del", c -> {
            List<Map<String, Object>> mine = mine(c.user());
            List<String> ids = new ArrayList<>();
            for (JsonElement e : c.arr("list")) {
                if (e.isJsonObject() && e.getAsJsonObject().has("recordid")) {
                    ids.add(e.getAsJsonObject().get("recordid").getAsString());
                }
            }
            mine.removeIf(r -> ids.contains(String.valueOf(r.get("recordid"))));
            return ok(null, "删除成功");
        });
        s.on("api/user/verify-vcode", c -> {
            c.user();
            String type = c.need("type", "核销类型为空");
            String vcode = c.need("vcode", "核销码为空");
            if ("30".equals(type)) {
                Store.UserCoupon uc = userCoupon(c.store, vcode);
                if (uc == null) {
                    throw fail("优惠券不存在");
                }
                String status = c.store.couponStatus(uc);
                if (!"1".equals(status)) {
                    throw fail("3".equals(status) ? "该优惠券已使用" : "该优惠券已过期");
                }
                uc.status = "3";
                uc.usedtime = Call.now();
                return ok(null, "核销成功");
            }
            if ("10".equals(type)) {
                Store.Order o = pickOrder(c.store, vcode);
                if (o == null) {
                    throw fail("订单不存在");
                }
                if ("60".equals(o.orderstatus)) {
                    throw fail("该订单已核销");
                }
                if (!"20".equals(o.orderstatus) && !"30".equals(o.orderstatus) && !"45".equals(o.orderstatus)) {
                    throw fail("该订单不能核销");
                }
                o.orderstatus = "60";
                o.receivetime = Call.now();
                for (Store.Commission cm : c.store.commissions) {
                    if (cm.orderid.equals(o.orderid) && "5".equals(cm.status)) {
                        cm.status = "10";
                        cm.f_order_date = o.receivetime;
                        cm.return_date = o.receivetime;
                    }
                }
                return ok(null, "核销成功");
            }
            throw fail("不支持的核销类型");
        });
    }

    private List<Map<String, Object>> mine(Store.User u) {
        return records.computeIfAbsent(u.userid, k -> new ArrayList<>());
    }

    /** A user's coupon by the code its code dialog shows. */
    private static Store.UserCoupon userCoupon(Store st, String code) {
        for (Store.User u : st.users) {
            for (Store.UserCoupon uc : u.coupons) {
                if (uc.usercouponid.equalsIgnoreCase(code)) {
                    return uc;
                }
            }
        }
        return null;
    }

    /** A goods' SKU by its code (the details' productcodenum), or null. */
    private static Store.Sku goodsCode(Store st, String code) {
        for (Store.Goods g : st.goods) {
            for (Store.Sku s : g.skus) {
                if (s.itemid.equalsIgnoreCase(code)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** A pick-up order by its verification code (the number shown to the user). */
    private static Store.Order pickOrder(Store st, String vcode) {
        for (Store.Order o : st.orders) {
            if (o.pick != null && o.orderidshow.equals(vcode)) {
                return o;
            }
        }
        return null;
    }
}
