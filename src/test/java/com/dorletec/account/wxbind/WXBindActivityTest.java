/*
 * Checks WeChat login and phone binding. The first test sees login select's no-WeChat toast and
 * takes a visitor session through TokenManager. It then feeds WXEntryActivity an authorization
 * answer whose code no user has, binds a new phone on WXBindActivity, and replays the answer after
 * signOut to expect an immediate login. The second test points RetrofitConfig at a closed local
 * port once the login request has been made, and expects the entry screen to close with a failure
 * toast. The third checks back on the code step.
 */
package com.dorletec.account.wxbind;

import android.content.Intent;
import android.view.View;

import com.dorletec.account.R;
import com.dorletec.account.login.LoginSelectActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.TokenManager;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.ttmall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import stub.backend.Store;

import static com.dorletec.account.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXBindActivityTest {

    @After
    public void tearDown() {
        signOut();
        // Empties the visitor session taken in the first test so a later test starts without one.
        AppCache.sessionToken = "";
    }

    /**
     * Without a WeChat app the login select says so; an authorization answer for an
     * unknown WeChat account leads to binding a phone, which logs in; once bound, the account's
     * next authorization logs in at once.
     */
    @Test
    public void wechatLoginBindsPhone() {
        LoginSelectActivity select = Robolectric.setupActivity(LoginSelectActivity.class);
        clearToasts();
        tap(select, R.id.ll_wechat_login);
        assertEquals("未安装微信客户端", lastToast());

        // the visitor session the app takes at its start
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("grant_type", "client_credentials");
        params.put("state", "random");
        params.put("sessionkey", "");
        TokenManager.requestTempToken(params);
        // The WeChat steps below start only once requestTempToken has filled
        // AppCache.sessionToken.
        waitFor(() -> !EmptyCheck.isEmpty(AppCache.sessionToken));

        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code, so the answer counts as a granted authorization.
        resp.errCode = 0;
        resp.state = "ttmall_wechat_login";
        // A code built from a fresh phone number, so no user in the store is bound to it yet.
        resp.code = "wx" + newPhone();
        entry.onResp(resp);
        waitFor(entry::isFinishing);
        // The bind intent is read from the application's queue of started activities rather than
        // from the entry activity.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXBindActivity.class.getName(), bind.getComponent().getClassName());

        WXBindActivity activity = Robolectric.buildActivity(WXBindActivity.class, bind).setup().get();
        // Five digits fail the phone format check, so the toast is shown on the tap and checked
        // with no wait.
        type(activity, R.id.et_wx_bind_phone, "12345");
        clearToasts();
        tap(activity, R.id.tv_wx_bind_phone_next);
        assertEquals("请输入正确格式的手机号", lastToast());

        String phone = newPhone();
        type(activity, R.id.et_wx_bind_phone, phone);
        tap(activity, R.id.tv_wx_bind_phone_next);
        waitFor(() -> activity.findViewById(R.id.ll_wx_bind_phone_step2).getVisibility() == View.VISIBLE);
        type(activity, R.id.et_wx_bind_vcode, code(phone, "2"));
        tap(activity, R.id.tv_wx_bind_phone_finish);
        waitFor(activity::isFinishing);

        Store.User user = store().userByAccount(phone);
        assertNotNull(user);
        assertEquals(phone, AppCache.user.getPhone());
        assertTrue(store().tokens.containsKey(AppCache.accessToken));

        signOut();
        WXEntryActivity again = Robolectric.setupActivity(WXEntryActivity.class);
        // The same resp, its code included, now belongs to the bound user, so the entry screen
        // logs that phone's user in.
        again.onResp(resp);
        waitFor(again::isFinishing);
        assertEquals(phone, AppCache.user.getPhone());
    }

    /**
     * A bound WeChat account's login is accepted, but the network is gone when the user's
     * details are asked for: the entry screen says so and closes instead of staying open.
     */
    @Test
    public void wechatLoginWhoseUserRequestFailsClosesWithAMessage() throws Exception {
        Store.User user = newUser("ttmall123");
        String wechat = "wx" + newPhone();
        // Binds the WeChat code to the new user by setting openid under the store's lock, the same
        // monitor the other tests take before touching the store.
        synchronized (store()) {
            user.openid = wechat;
        }
        String base = RetrofitConfig.getBaseUrl();
        int closed;
        // Opens a server socket on a free port and closes it at once, leaving a local port with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.state = "ttmall_wechat_login";
        resp.code = wechat;
        clearToasts();
        try {
            entry.onResp(resp);
            // the login request has left; the next one finds no server
            RetrofitConfig.setBaseUrl("http://127.0.0.1:" + closed + "/");
            waitFor(entry::isFinishing);
        } finally {
            RetrofitConfig.setBaseUrl(base);
        }
        assertEquals("登录失败", lastToast());
    }

    /** System back on the code step goes back to the phone step; the screen stays open. */
    @Test
    public void backOnCodeStepReturnsToPhoneStep() {
        WXBindActivity activity = Robolectric.setupActivity(WXBindActivity.class);
        type(activity, R.id.et_wx_bind_phone, newPhone());
        tap(activity, R.id.tv_wx_bind_phone_next);
        waitFor(() -> activity.findViewById(R.id.ll_wx_bind_phone_step2).getVisibility() == View.VISIBLE);

        activity.onBackPressed();
        // The screen handles back on step 2 itself: it stays open and swaps the two step panels
        // back.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wx_bind_phone_step1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_wx_bind_phone_step2).getVisibility());
    }
}
