/*
 * Stores successful response bodies in a SQLite table, keyed by the request URL plus its body.
 * When the network call throws an IOException, it serves the stored copy instead. On success the
 * body is read fully, saved with the current time and wrapped again, because a body can be
 * consumed only once. On failure, a result younger than maxAgeSeconds comes back as a synthetic
 * 200 response, and anything older makes it rethrow. All instances share one DAO.
 */
package com.dorletec.rxretrofitlib.cookie;

import android.content.Context;

import com.dorletec.rxretrofitlib.auto.CookieDaoMaster;
import com.dorletec.rxretrofitlib.auto.CookieResultDao;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * function: 请求成功时把结果存入cookie库；网络失败时在有效期内返回库中的结果
 */
public class CacheInterceptor implements Interceptor {
    /**
     * Created once, under the class lock, by the first constructor call. Later instances reuse it
     * whatever Context they are given.
     */
    private static CookieResultDao dao;
    private final int maxAgeSeconds;

    public CacheInterceptor(Context context, int maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
        synchronized (CacheInterceptor.class) {
            if (dao == null) {
                dao = new CookieDaoMaster(new CookieDaoMaster.DevOpenHelper(context, "cookie_db").getWritableDb())
                        .newSession().getCookieResultDao();
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String key = key(request);
        try {
            Response response = chain.proceed(request);
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return response;
            }
            MediaType type = body.contentType();
            // string() consumes the body, so the response returned below must carry a new body
            // built from this text.
            String text = body.string();
            CookieResult stored = find(key);
            if (stored == null) {
                stored = new CookieResult(null, key, text, System.currentTimeMillis());
            } else {
                stored.setResult(text);
                stored.setTime(System.currentTimeMillis());
            }
            // An existing entity keeps its id and replaces its own row. A new one gets its id from
            // the insert.
            dao.insertOrReplace(stored);
            return response.newBuilder().body(ResponseBody.create(type, text)).build();
        } catch (IOException e) {
            CookieResult stored = find(key);
            // The age is compared in milliseconds. With maxAgeSeconds 60, a result stored 61,000
            // ms ago is stale and the original error is rethrown.
            if (stored == null || System.currentTimeMillis() - stored.getTime() > maxAgeSeconds * 1000L) {
                throw e;
            }
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("cache")
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=UTF-8"), stored.getResult()))
                    .build();
        }
    }

    private static CookieResult find(String key) {
        List<CookieResult> list = dao.queryBuilder().where(CookieResultDao.Properties.Url.eq(key)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The key is the URL, then '#', then the UTF-8 request body. For a request without a body, the
     * key ends with '#' and nothing after it.
     */
    private static String key(Request request) throws IOException {
        Buffer buffer = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(buffer);
        }
        return request.url() + "#" + buffer.readUtf8();
    }
}
