/*
 * Backend stand-in (test scope only): the invite and commission area of the shop API - invite
 * groups, invite codes and records, the commission account and its orders, withdrawals (real-name
 * info, accounts, apply with a code, records, details). Commissions come from Store.markPaid.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.money;
import static stub.backend.Call.ok;

final class InviteHandlers {

    void register(BackendServer s) {
        s.on("api/invite/my-account", c -> ok(account(c.store, c.user())));
        s.on("api/invite/order-list", c -> {
            Store.User u = c.user();
            String status = c.s("status", ""), type = c.s("type", "");
            List<Object> mine = new ArrayList<>();
            for (int k = c.store.commissions.size() - 1; k >= 0; k--) {
                Store.Commission cm = c.store.commissions.get(k);
                if (cm.userid.equals(u.userid) && (status.isEmpty() || status.equals(cm.status))
                        && (type.isEmpty() || type.equals(cm.type))) {
                    mine.add(m("orderid", cm.orderid, "money", money(cm.money), "status", cm.status, "date", cm.c_order_date));
                }
            }
            return ok(m("list", c.page(mine)));
        });
        s.on("api/invite/order-info", c -> {
            Store.User u = c.user();
            for (Store.Commission cm : c.store.commissions) {
                if (cm.userid.equals(u.userid) && cm.orderid.equals(c.s("orderid"))) {
                    String orderStatus = "";
                    for (Store.Order o : c.store.orders) {
                        orderStatus = o.orderid.equals(cm.orderid) ? o.orderstatus : orderStatus;
                    }
                    List<Object> payment = new ArrayList<>();
                    payment.add(m("label", "商品金额", "value", money(cm.products_money)));
                    payment.add(m("label", "订单金额", "value", money(cm.order_money)));
                    payment.add(m("label", "返佣金额", "value", money(cm.money)));
                    return ok(m("orderid", cm.orderid, "buyer", cm.buyer, "type", cm.type, "status", cm.status,
                            "order_status", orderStatus, "c_order_date", cm.c_order_date, "f_order_date", cm.f_order_date,
                            "return_date", cm.return_date, "order_money", money(cm.order_money),
                            "products_money", money(cm.products_money), "return_money", money(cm.money),
                            "remark", "10".equals(cm.type) ? "直接邀请用户下单" : "间接邀请用户下单", "payment", payment));
                }
            }
            throw fail("返佣订单不存在");
        });
        s.on("api/invite/myinvite-group", c -> {
            Store.User u = c.user();
            return ok(m("list", "100".equals(u.inviterole) ? PublicHandlers.absolute(c.store,
                    m("g", c.store.invitegroups)).get("g") : new ArrayList<Object>()));
        });
        s.on("api/invite/my-info", this::inviteInfo);
        s.on("api/invite/invite-list-ver2", c -> {
            Store.User u = c.user();
            List<Object> list = new ArrayList<>();
            boolean registered = "1".equals(c.s("status", "1"));
            for (Store.InviteCode ic : c.store.inviteCodes) {
                if (ic.userid.equals(u.userid) && registered == (ic.usedby != null)) {
                    list.add(registered ? m("account", ic.account, "date", ic.date, "user_level", ic.user_level)
                            : m("invitecode", ic.code, "create_date", ic.create_date, "user_level", ic.user_level));
                }
            }
            for (Store.User other : c.store.users) {
                if (registered && u.userid.equals(other.inviter) && !usedCode(c.store, other)) {
                    list.add(m("account", other.phone, "date", other.created, "user_level", "普通会员"));
                }
            }
            return ok(m("list", c.page(list)));
        });
        s.on("api/invite/withdraw-base-info", c -> {
            Store.User u = c.user();
            String name = c.need("name", "请输入真实姓名");
            String idnum = c.need("idnum", "请输入身份证号码").toUpperCase();
            if (!PayHandlers.validIdCard(idnum)) {
                throw fail("身份证号码不正确");
            }
            u.realname = name;
            u.idnum = idnum;
            return ok(null, "实名信息已保存");
        });
        s.on("api/invite/withdraw-type-list", c -> {
            Store.User u = c.user();
            return ok(m("ali", u.ali, "bank", u.bank));
        });
        s.on("api/invite/withdraw-apply", this::withdraw);
        s.on("api/invite/withdraw-list", c -> {
            Store.User u = c.user();
            String status = c.s("status", "");
            List<Object> mine = new ArrayList<>();
            for (int k = c.store.withdrawals.size() - 1; k >= 0; k--) {
                Store.Withdrawal w = c.store.withdrawals.get(k);
                if (w.userid.equals(u.userid) && (status.isEmpty() || status.equals(w.status))) {
                    mine.add(m("orderid", w.orderid, "money", money(w.money), "status", w.status, "date", w.apply_date));
                }
            }
            return ok(m("list", c.page(mine)));
        });
        s.on("api/invite/withdraw-info", c -> {
            Store.User u = c.user();
            for (Store.Withdrawal w : c.store.withdrawals) {
                if (w.userid.equals(u.userid) && w.orderid.equals(c.s("orderid"))) {
                    return ok(m("status", w.status, "apply_date", w.apply_date, "check_date", w.check_date,
                            "fail_reason", w.fail_reason, "withdraw_money", money(w.money), "withdraw_type", w.bankname,
                            "withdraw_name", w.withdraw_name, "withdraw_idnum", w.withdraw_idnum,
                            "withdraw_user", w.withdraw_user));
                }
            }
            throw fail("提现记录不存在");
        });
    }

    private static boolean usedCode(Store st, Store.User invited) {
        for (Store.InviteCode ic : st.inviteCodes) {
            if (invited.userid.equals(ic.usedby)) {
                return true;
            }
        }
        return false;
    }

    /** The commission account as CommissionBean reads it, computed from commissions and withdrawals. */
    static Map<String, Object> account(Store st, Store.User u) {
        double settled = 0, wait = 0, withdrawing = 0, withdrawn = 0;
        int orders = 0, invited = 0;
        for (Store.Commission cm : st.commissions) {
            if (cm.userid.equals(u.userid)) {
                orders++;
                settled += "10".equals(cm.status) ? cm.money : 0;
                wait += "5".equals(cm.status) ? cm.money : 0;
            }
        }
        for (Store.Withdrawal w : st.withdrawals) {
            if (w.userid.equals(u.userid)) {
                withdrawing += "10".equals(w.status) ? w.money : 0;
                withdrawn += "30".equals(w.status) ? w.money : 0;
            }
        }
        for (Store.User other : st.users) {
            invited += u.userid.equals(other.inviter) ? 1 : 0;
        }
        double can = settled - withdrawing - withdrawn;
        return m("can_withdraw_money", money(can), "can_withdraw", can >= 1 ? "1" : "0", "edtotal", money(settled),
                "wait", money(wait), "withdrawing", money(withdrawing), "invite_count", String.valueOf(invited),
                "order_count", String.valueOf(orders));
    }

    /** Invite page of a group; "opa" 1 makes a new invite code, else the last unused one is shown. */
    private Object inviteInfo(Call c) {
        Store.User u = c.user();
        if (!"100".equals(u.inviterole)) {
            throw fail("您没有邀请权限");
        }
        String groupid = c.need("groupid", "请选择邀请分组");
        JsonObject group = null;
        for (com.google.gson.JsonElement e : c.store.invitegroups) {
            group = groupid.equals(e.getAsJsonObject().get("groupid").getAsString()) ? e.getAsJsonObject() : group;
        }
        if (group == null) {
            throw fail("邀请分组不存在");
        }
        Store.InviteCode code = null;
        for (Store.InviteCode ic : c.store.inviteCodes) {
            code = ic.userid.equals(u.userid) && ic.groupid.equals(groupid) && ic.usedby == null ? ic : code;
        }
        if (code == null || "1".equals(c.s("opa"))) {
            code = new Store.InviteCode();
            code.code = Store.digits(8);
            code.userid = u.userid;
            code.groupid = groupid;
            code.user_level = group.get("name").getAsString();
            code.create_date = Call.now();
            c.store.inviteCodes.add(code);
        }
        String url = c.base() + "invite?code=" + code.code;
        return ok(m("invitecode", code.code, "inviteurl", url, "imgurl", c.base() + "img/invite-bg.png",
                "backurl", c.base() + "img/invite-back.png", "topmsg", "邀请好友注册" + group.get("showname").getAsString(),
                "invitemsg", "您的邀请码：" + code.code, "sharetitle", "邀请您加入" + group.get("showname").getAsString(),
                "sharedesc", "使用邀请码 " + code.code + " 注册", "sharepic", c.base() + "img/invite-share.png",
                "qrcode", m("imgtype", "png", "imgdata", PublicHandlers.textPng(url, 12))));
    }

    /** type 10 Alipay (ali: aid, name, idnum), 20 bank card (bank: aid, username, bankname, idnum). */
    private Object withdraw(Call c) {
        Store.User u = c.user();
        double amount = Call.num(c.s("money"));
        double can = Call.num((String) account(c.store, u).get("can_withdraw_money"));
        if (amount < 1) {
            throw fail("提现金额不能少于1元");
        }
        if (amount > can + 1e-9) {
            throw fail("提现金额不能超过可提现金额" + money(can));
        }
        String type = c.s("type", "");
        boolean ali = "10".equals(type);
        if (!ali && !"20".equals(type)) {
            throw fail("请选择提现方式");
        }
        JsonObject in = c.p.has(ali ? "ali" : "bank") ? c.p.getAsJsonObject(ali ? "ali" : "bank") : new JsonObject();
        String name = CartHandlers.str(in, ali ? "name" : "username");
        String idnum = CartHandlers.str(in, "idnum");
        String bankname = ali ? "支付宝" : CartHandlers.str(in, "bankname");
        if (name == null || name.trim().isEmpty() || idnum == null || idnum.trim().isEmpty() || bankname == null || bankname.isEmpty()) {
            throw fail("请填写完整的收款信息");
        }
        if (!ali && !idnum.matches("\\d{12,19}")) {
            throw fail("银行卡号不正确");
        }
        c.store.checkCode(u.phone, "5", c.s("vcode"), true);
        List<Map<String, Object>> saved = ali ? u.ali : u.bank;
        Map<String, Object> acct = null;
        for (Map<String, Object> a : saved) {
            acct = a.get("id").equals(CartHandlers.str(in, "aid")) ? a : acct;
        }
        if (acct == null) {
            acct = m("id", c.store.nextId("W"));
            saved.add(acct);
        }
        acct.put("idnum", idnum);
        acct.put(ali ? "name" : "username", name);
        if (!ali) {
            acct.put("bankname", bankname);
        }
        Store.Withdrawal w = new Store.Withdrawal();
        w.orderid = c.store.nextId("T");
        w.userid = u.userid;
        w.type = type;
        w.money = amount;
        w.apply_date = Call.now();
        w.withdraw_name = name;
        w.withdraw_idnum = idnum;
        w.withdraw_user = u.phone;
        w.bankname = bankname;
        c.store.withdrawals.add(w);
        return ok(m("orderid", w.orderid), "提现申请已提交");
    }
}
