/*
 * Declares the Retrofit endpoints for the launcher: startAds posts a JSON body to the start-ads
 * path and emits a wrapped LauncherBean, and fetchUrl GETs a URL given per call and emits the raw
 * response body.
 */
package com.dorletec.launcher;

import com.google.gson.JsonObject;
import com.dorletec.launcher.splash.model.LauncherBean;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LauncherApi {

    /**
     * 获取启动页广告
     */
    @POST("api/public/start-ads")
    Observable<BaseResultEntity<LauncherBean>> startAds(@Body JsonObject jsonObject);

    /**
     * 下载指定地址的资源
     * @param url 资源地址
     */
    @GET
    Observable<ResponseBody> fetchUrl(@Url String url);
}
