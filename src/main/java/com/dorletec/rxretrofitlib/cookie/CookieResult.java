/*
 * Holds one cached response: a database id, the lookup key that CacheInterceptor builds from URL
 * and request body, the response text, and the time it was stored in epoch milliseconds. The key
 * has no setter.
 */
package com.dorletec.rxretrofitlib.cookie;

/**
 * function: 缓存的一次请求结果（url为键）
 */
public class CookieResult {
    private Long id;
    private String url;
    private String result;
    private long time;

    public CookieResult() {
    }

    public CookieResult(Long id, String url, String result, long time) {
        this.id = id;
        this.url = url;
        this.result = result;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
