/*
 * Backend stand-in (test scope only): the goods area of the shop API - favourites, arrival
 * notices, brands by category and recommended goods.
 */
package stub.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.ok;

final class GoodsHandlers {

    void register(BackendServer s) {
        s.on("api/user/my-follow-products-add", c -> {
            Store.User u = c.user();
            for (JsonElement e : c.arr("goods")) {
                String id = CartHandlers.str(e.getAsJsonObject(), "goodsid");
                c.store.goods(id);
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
            Store.Goods g = c.store.goods(c.need("goodsid", "商品不存在"));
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
    }
}
