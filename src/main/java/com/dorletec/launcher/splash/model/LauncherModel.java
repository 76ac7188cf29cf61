/*
 * Declares the splash screen's network operations, each of which reports its outcome through a
 * ResultCallback rather than a return value.
 */
package com.dorletec.launcher.splash.model;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

public interface LauncherModel {

    void fetchLauncherInfo(String url, ResultCallback callback);

    void authorize(Map<String, String> options, ResultCallback callback);

    void refreshToken(Map<String, String> options, ResultCallback callback);

    void checkVersion(String curVersion, ResultCallback callback);
}
