/*
 * Runs TokenInterceptor ahead of a local interceptor that records the ttm_token header and answers
 * code 1107 in the body, so no request for the user-center URL leaves the client. The test checks
 * three things. The body reaches the caller unchanged, and the old session token is the one sent.
 * Afterwards AppCache.sessionToken becomes a token the backend's store knows, which is also saved
 * on disk under tempTokenKey.
 */
package com.dorletec.common.interceptor;

import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.ttmall.TestTTApp;
import com.dorletec.ttmall.testsupport.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {

    /** A 1107 answer (visitor session gone) fetches a new visitor token from the stand-in, stored on disk and used next. */
    @Test
    public void expiredSessionFetchesANewVisitorToken() throws Exception {
        // Starts with no access token and no temp token on disk, so the stored value checked at
        // the end can only be one written during this run.
        AppCache.accessToken = "";
        AppCache.sessionToken = "old-session";
        DiskCache.getDefault(BaseApplication.context).remove(AppCache.tempTokenKey);
        // A one-slot array lets the lambda below hand the header back to the test.
        final String[] sent = new String[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request().header("ttm_token");
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":1107,\"msg\":\"expired\"}"))
                            .build();
                })
                .build();

        Response response = client.newCall(new Request.Builder().url(RetrofitConfig.getBaseUrl() + "api/user/user-center").build()).execute();
        assertEquals("{\"code\":1107,\"msg\":\"expired\"}", response.body().string());
        assertEquals("old-session", sent[0]);

        // The new token is set after execute returns, so the test waits for AppCache.sessionToken
        // to move off "old-session".
        Waits.until(() -> !"old-session".equals(AppCache.sessionToken));
        TempTokenBean stored = (TempTokenBean) DiskCache.getDefault(BaseApplication.context).getSerializable(AppCache.tempTokenKey);
        assertEquals(AppCache.sessionToken, stored.getAccesstoken());
        // The backend's store is read under its own lock.
        synchronized (TestTTApp.backend().store()) {
            assertTrue(TestTTApp.backend().store().tokens.containsKey(AppCache.sessionToken));
        }
    }
}
