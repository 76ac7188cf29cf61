/*
 * Backend stand-in (test scope only): the user area of the shop API - tokens, register, login
 * (password, verification code, fingerprint, WeChat), account edits, uploads' tokens, addresses
 * and the user centre's counts.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stub.backend.Call.fail;
import static stub.backend.Call.m;
import static stub.backend.Call.ok;

final class UserHandlers {

    private static final String PHONE = "1\\d{10}";

    void register(BackendServer s) {
        s.on("api/oauth2.0/gettoken", this::token);
        s.on("api/user/reg", this::reg);
        s.on("api/user/login", this::login);
        s.on("api/user/mobile-fast-login", this::fastLogin);
        s.on("api/user/send-mobile-vcode", this::sendCode);
        s.on("api/user/find-pwd", c -> {
            String phone = c.need("phonenum", "请输入手机号");
            if (c.store.userByAccount(phone) == null) {
                throw new Call.Fail(2139, "该手机号未注册");
            }
            c.store.checkCode(phone, "1", c.s("identifyingcode"), false);
            return ok(null, "验证成功");
        });
        s.on("api/user/set-1", c -> {
            String phone = c.need("phonenum", "请输入手机号");
            Store.User u = c.store.userByAccount(phone);
            if (u == null) {
                throw new Call.Fail(2139, "该手机号未注册");
            }
            String pwd = password(c.s("newpwd"));
            c.store.checkCode(phone, "1", c.s("identifyingcode"), true);
            u.pwd = pwd;
            signOut(c.store, u);
            return ok(null, "密码已重置，请重新登录");
        });
        s.on("api/user/set-4", c -> {
            Store.User u = c.user();
            if (!String.valueOf(c.s("oldpwd")).equals(u.pwd)) {
                throw fail("原密码错误");
            }
            u.pwd = password(c.s("newpwd"));
            signOut(c.store, u);
            return ok(null, "密码修改成功，请重新登录");
        });
        s.on("api/user/set-2", c -> {
            Store.User u = c.user();
            String name = c.need("nickname", "请输入昵称").trim();
            if (name.length() > 20) {
                throw fail("昵称不能超过20个字");
            }
            u.nickname = name;
            u.showname = name;
            return ok(null, "昵称修改成功");
        });
        s.on("api/user/set-6", c -> {
            Store.User u = c.user();
            String gender = c.s("gender", "");
            if (!gender.matches("[012]")) {
                throw fail("性别不正确");
            }
            u.gender = gender;
            return ok(null, "修改成功");
        });
        s.on("api/user/send-email-vcode", c -> {
            c.user();
            String email = c.need("email", "请输入邮箱");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw fail("邮箱格式不正确");
            }
            c.store.sendCode(email, "email");
            return ok(null, "验证码已发送");
        });
        s.on("api/user/set-5", c -> {
            Store.User u = c.user();
            String email = c.need("email", "请输入邮箱");
            c.store.checkCode(email, "email", c.s("emailvercode"), true);
            u.email = email;
            return ok(null, "邮箱绑定成功");
        });
        s.on("api/user/set-7", c -> {
            Store.User u = c.user();
            String key = c.need("imageid", "请上传头像");
            if (!c.store.pictures.containsKey(key)) {
                throw fail("头像图片不存在");
            }
            u.headimg = c.base() + "pic/" + key;
            return ok(m("headimg", u.headimg), "头像修改成功");
        });
        s.on("api/user/account-add-mobile", c -> {
            Store.User u = c.user();
            String phone = c.need("account", "请输入手机号");
            Store.User owner = c.store.userByAccount(phone);
            if (owner != null && owner != u) {
                throw new Call.Fail(2102, "该手机号已被绑定");
            }
            c.store.checkCode(phone, "3", c.s("vcode"), true);
            if (!c.s("newpwd", "").isEmpty()) {
                u.pwd = password(c.s("newpwd"));
            }
            u.phone = phone;
            u.normalphone = phone;
            return ok(null, "手机号绑定成功");
        });
        s.on("api/user/finger-oauth-bind", c -> {
            Store.User u = c.user();
            String pkey = c.need("pkey", "缺少指纹公钥");
            String time = c.need("time", "缺少时间");
            if (!verify(pkey, "3|" + time, c.s("fingerprint"))) {
                throw fail("指纹信息验证失败");
            }
            u.fingerpkey = pkey;
            u.fingerid = c.store.nextId("F");
            u.fingerkey = Store.digits(16);
            return ok(m("fingerid", u.fingerid, "fingerkey", u.fingerkey), "指纹登录已开启");
        });
        s.on("api/user/finger-oauth-login", c -> {
            String id = c.need("fingerid", "未开启指纹登录");
            for (Store.User u : c.store.users) {
                if (id.equals(u.fingerid)) {
                    String signed = "3|" + id + "|" + c.s("fingerkey") + "|" + c.s("time");
                    if (!String.valueOf(c.s("fingerkey")).equals(u.fingerkey) || !verify(u.fingerpkey, signed, c.s("fingerprint"))) {
                        throw fail("指纹验证失败，请使用密码登录");
                    }
                    u.fingerkey = Store.digits(16);
                    Map<String, Object> data = c.store.login(u);
                    data.put("fingerid", u.fingerid);
                    data.put("fingerkey", u.fingerkey);
                    return ok(data, "登录成功");
                }
            }
            throw fail("指纹登录已失效，请使用密码登录");
        });
        s.on("api/user/platform3-oauth-login", c -> {
            String openid = c.need("code", "授权失败");
            for (Store.User u : c.store.users) {
                if (openid.equals(u.openid)) {
                    return ok(c.store.login(u), "登录成功");
                }
            }
            Store.Token session = c.token();
            if (session == null) {
                throw new Call.Fail(3001, "授权已失效，请重新授权");
            }
            session.openid = openid;
            throw new Call.Fail(3002, "请绑定手机号");
        });
        s.on("api/user/platform3-oauth-bind", c -> {
            Store.User u = c.user();
            Store.Token t = c.token();
            // the WeChat account that this login came with (see fastLogin), else the code's
            u.openid = t.openid != null ? t.openid : c.need("code", "授权失败");
            t.openid = null;
            return ok(null, "绑定成功");
        });
        s.on("api/user/user-info", c -> {
            Store.Token t = c.token();
            if (t != null && t.userid == null) {
                // a visitor (the main screen asks for the cart count at every start): no user, no login prompt
                throw new Call.Fail(Call.FAILED, "游客未登录");
            }
            Store.User u = c.user();
            // the main screen reads the cart badge from this answer's "count"
            com.google.gson.JsonObject data = Call.GSON.toJsonTree(u).getAsJsonObject();
            data.addProperty("count", String.valueOf(c.store.cartCount(u)));
            return ok(data);
        });
        s.on("api/user/uploadtoken", c -> {
            c.user();
            String key = "u" + Store.digits(10) + ".png";
            String policy = Base64.getUrlEncoder().encodeToString(Call.GSON.toJson(m("scope", "ttmall:" + key,
                    "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes("UTF-8"));
            String token = "stand-in:" + Store.digits(20) + ":" + policy;
            c.store.uploadTokens.put(token, key);
            return ok(m("uptoken", token, "picname", key));
        });
        s.on("api/user/user-center", this::userCenter);
        s.on("api/user/my-receipt-ads", c -> ok(m("list", sortedAddresses(c.user()))));
        s.on("api/user/receipt-ads-add", c -> {
            Store.User u = c.user();
            Store.Address a = new Store.Address();
            a.addrid = c.store.nextId("A");
            fill(c, a);
            u.addresses.add(a);
            setDefault(u, a, "1".equals(c.s("isdefault")) || u.addresses.size() == 1);
            return ok(m("addrid", a.addrid), "添加成功");
        });
        s.on("api/user/receipt-ads-edit", c -> {
            Store.User u = c.user();
            Store.Address a = address(u, c.s("addrid"));
            fill(c, a);
            setDefault(u, a, "1".equals(c.s("isdefault")) || "1".equals(a.isdefault));
            return ok(m("addrid", a.addrid), "修改成功");
        });
        s.on("api/user/receipt-ads-delete", c -> {
            Store.User u = c.user();
            Store.Address a = address(u, c.s("addrid"));
            u.addresses.remove(a);
            if ("1".equals(a.isdefault) && !u.addresses.isEmpty()) {
                u.addresses.get(0).isdefault = "1";
            }
            return ok(null, "删除成功");
        });
        s.on("api/user/receipt-ads-default", c -> {
            Store.User u = c.user();
            setDefault(u, address(u, c.s("addrid")), true);
            return ok(null, "设置成功");
        });
    }

    private Object token(Call c) {
        Store st = c.store;
        String grant = c.s("grant_type", "");
        if ("client_credentials".equals(grant)) {
            Store.Token t = st.token(null, 2 * 60 * Store.MINUTE);
            t.sessionkey = c.s("sessionkey", Store.digits(16));
            return tokenReply(t, "sessionkey", t.sessionkey);
        }
        if ("refresh_token".equals(grant)) {
            Store.Token r = st.tokens.get(c.s("refresh_token", ""));
            if (r == null || r.userid == null || !r.value.equals(r.refresh) || r.expires < System.currentTimeMillis()) {
                throw fail("refresh_token无效，请重新登录");
            }
            Store.Token t = st.token(r.userid, 2 * 60 * Store.MINUTE);
            t.refresh = r.value;
            return tokenReply(t, "refresh_token", r.value);
        }
        throw fail("不支持的授权方式: " + grant);
    }

    private static Map<String, Object> tokenReply(Store.Token t, String key, String value) {
        return m("code", Call.OK, "msg", "成功", "access_token", t.value, "token_type", "bearer",
                "expires_in", String.valueOf((t.expires - t.issued) / 1000), "issued", Call.time(t.issued),
                "expires", Call.time(t.expires), key, value);
    }

    private Object reg(Call c) {
        String phone = c.s("loginname", c.s("phonenum", ""));
        if (!phone.matches(PHONE)) {
            throw fail("手机号格式不正确");
        }
        if (c.store.userByAccount(phone) != null) {
            throw new Call.Fail(2125, "该手机号已注册");
        }
        String pwd = password(c.s("pwd"));
        c.store.checkCode(phone, "4", c.s("vercode", c.s("identifyingcode")), true);
        c.store.newUser(phone, pwd, c.s("invitecode", ""));
        return ok(null, "注册成功");
    }

    private Object login(Call c) {
        Store st = c.store;
        String account = c.need("loginname", "请输入账号");
        Store.User u = st.userByAccount(account);
        if (u == null) {
            throw fail("账号不存在");
        }
        int failures = st.loginFailures.containsKey(account) ? st.loginFailures.get(account) : 0;
        if (failures >= 3) {
            String want = st.captchas.get(account);
            if (want == null || !want.equalsIgnoreCase(c.s("vercode", ""))) {
                return captcha(st, account, "请输入正确的图片验证码");
            }
        }
        if (u.pwd == null || !u.pwd.equals(c.s("pwd"))) {
            st.loginFailures.put(account, ++failures);
            if (failures >= 3) {
                return captcha(st, account, "账号或密码错误");
            }
            throw fail("账号或密码错误");
        }
        st.loginFailures.remove(account);
        st.captchas.remove(account);
        return ok(st.login(u), "登录成功");
    }

    /** The 2141 answer that makes the login screen show an image code. */
    private static Object captcha(Store st, String account, String msg) {
        return m("code", 2141, "msg", msg, "data", PublicHandlers.newCaptcha(st, account, null));
    }

    private Object fastLogin(Call c) {
        String phone = c.s("phonenum", "");
        if (!phone.matches(PHONE)) {
            throw fail("手机号格式不正确");
        }
        c.store.checkCode(phone, "2", c.s("identifyingcode"), true);
        Store.User u = c.store.userByAccount(phone);
        if (u == null) {
            u = c.store.newUser(phone, null, "");
        }
        Map<String, Object> data = c.store.login(u);
        Store.Token session = c.token();
        if (session != null && session.openid != null) {
            // the WeChat account waiting on the visitor token waits on the login's, for platform3-oauth-bind
            c.store.tokens.get(data.get("key")).openid = session.openid;
            session.openid = null;
        }
        return ok(data, "登录成功");
    }

    /**
     * Types: 1 reset password, 2 log in, 3 bind a new phone, 4 register, 5 withdraw (to the signed-in
     * user's phone).
     */
    private Object sendCode(Call c) {
        String type = c.s("type", "");
        String phone = "5".equals(type) ? c.user().phone : c.s("phonenum", "");
        if (phone == null || !phone.matches(PHONE)) {
            throw fail("手机号格式不正确");
        }
        Store.User owner = c.store.userByAccount(phone);
        if ("4".equals(type) && owner != null) {
            throw new Call.Fail(2102, "该手机号已注册");
        }
        if ("3".equals(type) && owner != null) {
            throw new Call.Fail(2102, "该手机号已被绑定");
        }
        if ("1".equals(type) && owner == null) {
            throw new Call.Fail(2139, "该手机号未注册");
        }
        if (!type.matches("[1-5]")) {
            throw fail("验证码类型不正确");
        }
        c.store.sendCode(phone, type);
        return ok(null, "验证码已发送");
    }

    private Object userCenter(Call c) {
        Store.User u = c.user();
        int all = 0, unpaid = 0, send = 0, receive = 0, comment = 0, refund = 0, coupons = 0;
        c.store.expireUnpaid();
        // The order list's figures: group-buy orders are listed apart (the group order list).
        for (Store.Order o : c.store.orders) {
            if (!o.userid.equals(u.userid) || o.deleted || !o.groupcode.isEmpty()) {
                continue;
            }
            all++;
            unpaid += OrderHandlers.matches(o, "2") ? 1 : 0;
            receive += OrderHandlers.matches(o, "3") ? 1 : 0;
            comment += OrderHandlers.matches(o, "4") ? 1 : 0;
            send += OrderHandlers.matches(o, "5") ? 1 : 0;
            refund += OrderHandlers.matches(o, "6") ? 1 : 0;
        }
        for (Store.UserCoupon uc : u.coupons) {
            coupons += "1".equals(c.store.couponStatus(uc)) ? 1 : 0;
        }
        return ok(m("allorder", "" + all, "unpaidorder", "" + unpaid, "waitsendorder", "" + send,
                "noreceiveorder", "" + receive, "nocommentorder", "" + comment, "refundorder", "" + refund,
                "couponnum", "" + coupons, "scores", "0"));
    }

    static String password(String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            throw fail("密码长度为6-20位");
        }
        return pwd;
    }

    private static void signOut(Store st, Store.User u) {
        for (Iterator<Store.Token> it = st.tokens.values().iterator(); it.hasNext(); ) {
            if (u.userid.equals(it.next().userid)) {
                it.remove();
            }
        }
    }

    /** Checks a SHA1withRSA signature (base64) of text with a base64 X.509 public key. */
    private static boolean verify(String pkey, String text, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(pkey)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(text.getBytes("UTF-8"));
            return sig.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    static List<Store.Address> sortedAddresses(Store.User u) {
        List<Store.Address> list = new ArrayList<>();
        for (Store.Address a : u.addresses) {
            list.add("1".equals(a.isdefault) ? 0 : list.size(), a);
        }
        return list;
    }

    static Store.Address address(Store.User u, String addrid) {
        for (Store.Address a : u.addresses) {
            if (a.addrid.equals(addrid)) {
                return a;
            }
        }
        throw fail("收货地址不存在");
    }

    private static void setDefault(Store.User u, Store.Address a, boolean isDefault) {
        for (Store.Address other : u.addresses) {
            other.isdefault = isDefault ? (other == a ? "1" : "0") : other.isdefault;
        }
        a.isdefault = isDefault ? "1" : "0";
    }

    /** Fills an address from the request, naming its province, city and county from the area list. */
    private static void fill(Call c, Store.Address a) {
        a.name = c.need("name", "请输入收货人");
        a.phone = c.need("phone", "请输入手机号");
        if (!a.phone.matches(PHONE)) {
            throw fail("手机号格式不正确");
        }
        a.addr = c.need("addr", "请输入详细地址");
        a.provid = c.need("provid", "请选择所在地区");
        a.cityid = c.s("cityid", "");
        a.countyid = c.s("countyid", "");
        a.provname = area(c.store, "provs", a.provid);
        a.cityname = area(c.store, "citys", a.cityid);
        a.countyname = area(c.store, "countryid", a.countyid);
        String idcard = c.s("idcard", "").toUpperCase();
        if (!idcard.isEmpty() && !PayHandlers.validIdCard(idcard)) {
            throw fail("身份证号码不正确");
        }
        a.idcard = idcard;
    }

    static String area(Store st, String level, String id) {
        for (com.google.gson.JsonElement e : st.areas.getAsJsonArray(level)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                return o.get("name").getAsString();
            }
        }
        if ("provs".equals(level)) {
            throw fail("所在地区不正确");
        }
        return "";
    }
}
