/*
 * Describes the version-check call that RequestManager2 executes. It is built with an activity and
 * a callback, and turns off the loading indicator. buildObservable then posts a Gson JSON body
 * whose only property is the version to LauncherApi.startAds. If setVersion was not called, Gson
 * sends the version as JSON null.
 */
package com.dorletec.launcher.splash.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.launcher.LauncherApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class VersionCheckRequest extends BaseRequestObserver<LauncherBean> {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public VersionCheckRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // The check runs without showing a loading indicator.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        LauncherApi launcherApi = retrofit.create(LauncherApi.class);
        JsonObject params = new JsonObject();
        params.addProperty("version", getVersion());
        return launcherApi.startAds(params);
    }
}
