/*
 * Adds the current token and a fixed version header to every outgoing OkHttp request, then reads
 * the JSON reply's code field to keep login state in step with the server. The token comes from
 * AppCache or, failing that, from a temporary token kept in DiskCache. The body is buffered and
 * read from a copy, so callers further up still receive it whole. Depending on the code, the
 * interceptor clears the session, asks TokenManager for a refreshed or temporary token, shows a
 * toast or opens the login route. The original response is always returned and never retried.
 */
package com.dorletec.common.interceptor;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.TokenManager;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class TokenInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        /**
         * accesstoken优先级比临时token优先级高
         */
        String accessToken;
        if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
            accessToken = AppCache.accessToken;
        } else if (!EmptyCheck.isEmpty(AppCache.sessionToken)) {
            accessToken = AppCache.sessionToken;
        } else {

            // Any failure reading the cached temporary token is swallowed, leaving an empty token
            // so the request still goes out.
            String token = "";
            try {
                TempTokenBean tempTokenBean = (TempTokenBean) DiskCache.getDefault(BaseApplication.context).getSerializable(AppCache.tempTokenKey);
                if (tempTokenBean != null) {
                    token = tempTokenBean.getAccesstoken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            accessToken = token;
        }
        // header() replaces any existing header of the same name instead of adding a second one.
        okhttp3.Request newRequest = chain.request().newBuilder()
                .header("ttm_token", accessToken)
                .header("version", "v1.99")
                .build();
        Response response = chain.proceed(newRequest);

        BufferedSource source;
        long contentLength;
        ResponseBody responseBody = response.body();
        // A response with no body has nothing to inspect and passes through unchanged.
        if (responseBody == null) {
            return response;
        }
        contentLength = responseBody.contentLength();
        source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        // This buffer backs the body's own source, so reading it directly would consume the body;
        // the clone below is read instead.
        Buffer buffer = source.buffer();

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // An unsupported charset name makes the body unreadable here, so the response is
                // returned without inspection.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                return response;
            }
        }

        if (!isPlainText(buffer)) {
            return response;
        }

        // Zero-length bodies are skipped, while an unknown length of -1 is still parsed from the
        // buffered bytes.
        if (contentLength != 0) {
            String bodyString = buffer.clone().readString(charset == null ? UTF8 : charset);

            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                if (jsonObject.has("code")) {
                    int retCode = jsonObject.getInt("code");
                    // Example: code 3004 clears accessToken and user, then falls through into the
                    // 1104 branch, which requests a refresh only if a refresh token is stored.
                    switch (retCode) {
                        case 1102:
                        case 3004:
                            AppCache.accessToken = null;
                            AppCache.user = null;
                            // 清除登录状态后继续用refresh token刷新
                        case 1104:
                            RefreshTokenBean loginToken = (RefreshTokenBean) DiskCache.getDefault(BaseApplication.context).getSerializable(AppCache.refreshTokenKey);
                            if (loginToken != null) {
                                Map<String, String> params = new HashMap<>();
                                params.put("platform", "android");
                                params.put("grant_type", "refresh_token");
                                params.put("refresh_token", loginToken.getRefreshtoken());
                                TokenManager.refreshAccessToken(params);
                            }
                            break;
                        case 1200:
                            ToastUtils.showToast(BaseApplication.context, "当前接口访问人数过多，请重新尝试");
                            break;
                        // These codes end the session. The stored refresh token is replaced by a
                        // new empty bean, and the login route is opened.
                        case 1105:
                        case 1106:
                        case 1108:
                            AppCache.accessToken = null;
                            AppCache.user = null;
                            RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                            DiskCache.getDefault(BaseApplication.context).putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                            ARouter.getInstance().build("/account/LoginActivity").navigation();
                            break;
                        // Requests a new temporary token, sending the cached session key, or an
                        // empty string when none is stored.
                        case 1107:
                            TempTokenBean tempTokenBean = (TempTokenBean) DiskCache.getDefault(BaseApplication.context).getSerializable(AppCache.tempTokenKey);
                            String sessionKey = null;
                            if (tempTokenBean != null) {
                                sessionKey = tempTokenBean.getSessionkey();
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("platform", "android");
                            map.put("grant_type", "client_credentials");
                            map.put("state", "random");
                            map.put("sessionkey", EmptyCheck.isEmpty(sessionKey) ? "" : sessionKey);
                            TokenManager.requestTempToken(map);
                            break;
                    }
                }
            } catch (Exception e) {
                // A body that is not JSON, or a non-numeric code, ends up here and leaves the
                // response untouched.
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Decodes at most the first 64 bytes and checks up to 16 code points to judge whether the body
     * is text. Any control character other than whitespace means binary: a leading NUL byte
     * returns false, while newlines and tabs pass. A multi-byte UTF-8 character cut off by the
     * 64-byte window raises EOFException, which also returns false.
     */
    private boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
