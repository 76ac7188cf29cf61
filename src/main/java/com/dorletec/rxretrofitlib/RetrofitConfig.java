/*
 * Holds process-wide static settings for the request layer: the application, a debug flag, the
 * response code treated as success, a shared base URL and a default header. `init` and `configure`
 * set the first three through private setters. `BaseRequest` copies `getBaseUrl` when it is
 * constructed, so `setBaseUrl` must run before requests are built for them to see it.
 */
package com.dorletec.rxretrofitlib;

import android.app.Application;

/**
 * function: 全局配置对象
 */
public class RetrofitConfig {

    private static boolean debug;
    //应用上下文
    private static Application application;

    /**
     * `EntityRequest.extractData` compares each entity code with this value; because it is public
     * and mutable, direct assignment changes it too.
     */
    public static int successCode = 1100;
    //设置通用域名
    private static String baseUrl;
    //设置通用的header
    private static String defaultHeader;

    /**
     * 初始化retrofit配置
     */
    public static void init(Application app) {
        // Passes the current `successCode` back in, so `init` keeps any earlier value (1100 by
        // default) and only resets debug to false.
        configure(app, successCode, false);
    }

    /**
     * 初始化retrofit及其他配置
     *
     * @param application 上下文
     * @param successCode Http请求Code
     * @param isDebug     是否是调试模式
     */
    public static void configure(Application application, int successCode, boolean isDebug) {
        setApplication(application);
        setDebug(isDebug);
        setSuccessCode(successCode);
    }

    public static Application getApplication() {
        return application;
    }

    private static void setApplication(Application application) {
        RetrofitConfig.application = application;
    }

    private static void setDebug(boolean shouldDebug) {
        debug = shouldDebug;
    }

    private static void setSuccessCode(int sucCode) {
        successCode = sucCode;
    }

    public static String getDefaultHeader() {
        return defaultHeader;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
