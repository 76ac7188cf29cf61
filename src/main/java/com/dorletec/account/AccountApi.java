/*
 * Declares the account service's Retrofit endpoints. Each method maps one HTTP path to a call
 * whose server reply arrives as an org.json JSONObject through an RxJava Observable. Every POST
 * method sends a Gson JsonObject as the request body, and the callers choose its fields because
 * the interface fixes none. The image-code fetch is the only GET; it takes a type query parameter.
 */
package com.dorletec.account;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

    @POST("api/user/reg")
    Observable<JSONObject> register(@Body JsonObject jsonObject);

    /**
     * The argument is sent in the query string as type=<value>, not in a body.
     */
    @GET("api/public/vcode-img")
    Observable<JSONObject> getVcodeImage(@Query("type") String type);

    @POST("api/user/login")
    Observable<JSONObject> login(@Body JsonObject jsonObject);

    @POST("api/user/find-pwd")
    Observable<JSONObject> findPassword(@Body JsonObject jsonObject);

    /**
     * The step numbers are only part of each path; nothing here makes callers use the set-N calls
     * in order.
     */
    @POST("api/user/set-1")
    Observable<JSONObject> setAccountStep1(@Body JsonObject jsonObject);

    @POST("api/user/set-4")
    Observable<JSONObject> setAccountStep4(@Body JsonObject jsonObject);

    @POST("api/user/finger-oauth-bind")
    Observable<JSONObject> bindFingerprintOauth(@Body JsonObject jsonObject);

    @POST("api/user/finger-oauth-login")
    Observable<JSONObject> loginWithFingerprintOauth(@Body JsonObject jsonObject);

    @POST("api/user/set-2")
    Observable<JSONObject> setAccountStep2(@Body JsonObject jsonObject);

    @POST("api/user/set-6")
    Observable<JSONObject> setAccountStep6(@Body JsonObject jsonObject);

    @POST("api/user/account-add-mobile")
    Observable<JSONObject> addMobileToAccount(@Body JsonObject jsonObject);

    @POST("api/user/send-email-vcode")
    Observable<JSONObject> sendEmailVcode(@Body JsonObject jsonObject);

    @POST("api/user/set-5")
    Observable<JSONObject> setAccountStep5(@Body JsonObject jsonObject);

    @POST("api/user/set-7")
    Observable<JSONObject> setAccountStep7(@Body JsonObject jsonObject);
}
