/*
 * Holds per-request settings for a Retrofit/RxJava call: the owning activity and a loading dialog
 * behind soft references, the result callback, and flags for caching, loading and error display.
 * It also keeps timeout, cache lifetime, charset, paging and sort values, an optional interceptor
 * and the URL parts. The constructor fills defaults, partly from `RetrofitConfig`. Subclasses
 * implement `buildObservable` to turn a Retrofit instance into the call. `EntityRequest` and
 * `JsonRequest` set `jsonMode` to mark how the response is shaped.
 */
package com.dorletec.rxretrofitlib.base;

import android.app.Dialog;

import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.lang.ref.SoftReference;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public abstract class BaseRequest {

    /**
     * A soft reference lets the activity be reclaimed under memory pressure; `getActivity` then
     * returns null, so callers must handle that.
     */
    private SoftReference<RxAppCompatActivity> activityRef;//绑定LifeCycle
    private ResultCallback callback; //响应回调返回
    private boolean shouldCache; //是否缓存,默认开启
    private boolean showLoading;//默认true
    private boolean showError;//默认false
    private String baseUrl;
    /**
     * Has a getter but no setter here, so every request reports 20 items per page.
     */
    private int pageSize = 20;//每页条目数目,默认 20
    private int timeout = 60;//设置请求超时时间
    /**
     * 2592000 is 30 × 24 × 3600, the number of seconds in thirty days.
     */
    private int cacheMaxAge = 2592000; //缓存时间 默认30天
    private String methodName;//具体请求方法,拼接 baseUrl
    private int sortMode = 0; //分页时排序模式
    private int sortOrder = 0;//分页时排序类型
    private int sortField = 0; //分页时排序字段
    private String customUrl;
    private Interceptor interceptor;
    private java.lang.ref.SoftReference<Dialog> dialogRef;//数据请求开始的等待框
    private String charset; //请求HttpHead 携带的编码
    private boolean jsonMode = false; //是否是Json数据
    private int errorCode; //请求返回的错误码


    /**
     * 返回Request构建的数据请求对象
     * @return 返回BaseRequest可处理的Observable对象
     */
    public abstract Observable buildObservable(Retrofit retrofit);

    /**
     * Defaults are: loading shown, errors hidden, caching on and a UTF-8 charset. `baseUrl` is
     * copied from `RetrofitConfig` at this moment, so a later `RetrofitConfig.setBaseUrl` does not
     * reach requests already built.
     */
    public BaseRequest(RxAppCompatActivity activity, ResultCallback callback) {
        setActivity(activity);
        setCallback(callback);
        setShowLoading(true);
        setShowError(false);
        setShouldCache(true);
        setCharset("UTF-8");
        setBaseUrl(RetrofitConfig.getBaseUrl());
    }

    public RxAppCompatActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void setActivity(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }


    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getCacheMaxAge() {
        return cacheMaxAge;
    }

    public void setCacheMaxAge(int cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Dialog getDialog() {
        return dialogRef.get();
    }

    public void setDialog(Dialog dialog) {
        this.dialogRef = new SoftReference<>(dialog);
    }

    public boolean isJsonMode() {
        return jsonMode;
    }

    public void setJsonMode(boolean jsonMode) {
        this.jsonMode = jsonMode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A non-null, non-empty `customUrl` takes priority. Otherwise `baseUrl` and `methodName` are
     * joined as plain strings with no separator added, e.g. base "a/" with method "b" gives "a/b",
     * while base "a" with method "b" gives "ab".
     */
    public String getUrl(){
        return getCustomUrl() != null && !"".equals(getCustomUrl()) ? getCustomUrl() : getBaseUrl() + getMethodName();
    }
}
