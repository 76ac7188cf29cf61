package com.dorletec.main;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.ttmall.testsupport.Waits;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the main screen: talk to the backend stand-in over HTTP, log a user in the
 * way the app keeps a login, follow an ARouter navigation to the started activity, and wait for
 * answers that arrive on the main looper.
 */
public final class MainTestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "ttmall123";

    private MainTestSupport() {
    }

    /** One request to the stand-in; returns its JSON answer. */
    public static JSONObject call(String method, String path, String jsonBody, String token) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(RetrofitConfig.getBaseUrl() + path).openConnection();
        conn.setRequestMethod(method);
        if (token != null) {
            conn.setRequestProperty("ttm_token", token);
        }
        if (jsonBody != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** Adds a delivery address (体育西路1号, Guangzhou Tianhe) for the signed-in user; returns its addrid. */
    public static String addAddress(String name, String phone) throws Exception {
        JSONObject body = new JSONObject().put("name", name).put("phone", phone).put("provid", "440000")
                .put("cityid", "440100").put("countyid", "440106").put("addr", "体育西路1号");
        return call("POST", "api/user/receipt-ads-add", body.toString(), AppCache.accessToken)
                .getJSONObject("data").getString("addrid");
    }

    /** Logs the seeded user in through the stand-in and stores the login as the app does. */
    public static UserBean logIn() throws Exception {
        JSONObject login = call("POST", "api/user/login",
                new JSONObject().put("loginname", PHONE).put("pwd", PASSWORD).toString(), null);
        JSONObject data = login.getJSONObject("data");
        RefreshTokenBean token = new RefreshTokenBean();
        token.setAccesstoken(data.getString("key"));
        token.setExpires(data.getString("expires"));
        token.setRefreshtoken(data.getString("refresh_token"));
        DiskCache.getDefault(BaseApplication.context).putSerializable(AppCache.refreshTokenKey, token);
        AppCache.accessToken = token.getAccesstoken();
        JSONObject info = call("GET", "api/user/user-info", null, AppCache.accessToken);
        AppCache.user = new Gson().fromJson(info.getJSONObject("data").toString(), UserBean.class);
        UserStorage.saveUser(BaseApplication.context, AppCache.user);
        return AppCache.user;
    }

    public static void logOut() {
        AppCache.accessToken = "";
        AppCache.user = null;
    }


    /** Follows an ARouter path to the activity it starts, created and resumed. */
    public static <T extends Activity> T navigate(String path, Class<T> type) {
        ARouter.getInstance().build(path).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started for " + path, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run until the condition holds (answers come back on the main looper). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        try {
            Waits.until(condition);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }
}
