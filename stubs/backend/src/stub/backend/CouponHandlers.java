/*
 * Backend stand-in (test scope only): the coupon area of the shop API - take a coupon by its id or
 * redeem number, list a user's coupons by status (unused, expired, used), delete them.
 */
package stub.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.ok;

final class CouponHandlers {

    void register(BackendServer s) {
        s.on("api/user/coupon", c -> {
            Store.User u = c.user();
            String id = c.need("couponid", "请输入兑换码");
            Store.Coupon coupon = null;
            for (Store.Coupon cp : c.store.coupons) {
                coupon = id.equals(cp.couponid) || id.equalsIgnoreCase(cp.couponcode) ? cp : coupon;
            }
            if (coupon == null) {
                throw fail("优惠券不存在，请检查兑换码");
            }
            if (Call.millis(coupon.timelimitend) < System.currentTimeMillis()) {
                throw fail("优惠券已过期");
            }
            for (Store.UserCoupon uc : u.coupons) {
                if (uc.couponid.equals(coupon.couponid)) {
                    throw fail("您已领取过该优惠券");
                }
            }
            Store.UserCoupon uc = new Store.UserCoupon();
            uc.usercouponid = c.store.nextId("UC");
            uc.couponid = coupon.couponid;
            uc.receivetime = Call.now();
            u.coupons.add(0, uc);
            return ok(m("usercouponid", uc.usercouponid), "领取成功");
        });
        s.on("api/user/my-privilege-card", c -> {
            Store.User u = c.user();
            String type = c.s("type", "1");
            int[] counts = new int[4];
            List<Object> mine = new ArrayList<>();
            for (Store.UserCoupon uc : u.coupons) {
                String status = c.store.couponStatus(uc);
                counts[Integer.parseInt(status)]++;
                if (status.equals(type)) {
                    mine.add(item(c.store, uc, status));
                }
            }
            return ok(m("validnum", "" + counts[1], "outdatenum", "" + counts[2], "usenum", "" + counts[3],
                    "couponcenter", c.base() + "img/coupon-center.png", "list", c.page(mine)));
        });
        s.on("api/user/del-coupon", c -> {
            Store.User u = c.user();
            List<Store.UserCoupon> gone = new ArrayList<>();
            for (JsonElement e : c.arr("couponids")) {
                gone.add(c.store.userCoupon(u, e.getAsString()));
            }
            if (gone.isEmpty()) {
                throw fail("请选择优惠券");
            }
            u.coupons.removeAll(gone);
            return ok(null, "删除成功");
        });
    }

    /**
     * A user's coupon as CouponItemBean reads it; "type" is its verification state, which the code
     * dialog reads as "vstatus": 1 once used (verified), else 0.
     */
    static Map<String, Object> item(Store st, Store.UserCoupon uc, String status) {
        @SuppressWarnings("unchecked")
        Map<String, Object> item = Call.GSON.fromJson(Call.GSON.toJson(st.coupon(uc.couponid)), Map.class);
        item.put("usercouponid", uc.usercouponid);
        item.put("type", "3".equals(status) ? "1" : "0");
        item.put("iscan", "1".equals(status) ? "1" : "0");
        item.put("code", uc.usercouponid);
        // The share link (CouponDetailsActivity offers Share only with one), on this server.
        item.put("link", st.url((String) item.get("link")));
        return item;
    }
}
