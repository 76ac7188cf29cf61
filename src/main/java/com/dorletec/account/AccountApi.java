package com.dorletec.account;

import com.google.gson.JsonObject;

import io.reactivex.q;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * Retrofit paths are relative to the client's base URL. Every call sends a Gson body and
     * parses the reply as an org.json JSONObject.
     */
    @POST("api/user/reg")
    q<JSONObject> register(@Body JsonObject jsonObject);

    /**
     * The only GET here. The image type goes in the query string.
     */
    @GET("api/public/vcode-img")
    q<JSONObject> getVcodeImage(@Query("type") String type);

    @POST("api/user/login")
    q<JSONObject> login(@Body JsonObject jsonObject);

    @POST("api/user/find-pwd")
    q<JSONObject> findPassword(@Body JsonObject jsonObject);

    /**
     * Step numbers follow the path suffix. Declaration order here is not the order the steps are
     * called.
     */
    @POST("api/user/set-1")
    q<JSONObject> setAccountStep1(@Body JsonObject jsonObject);

    @POST("api/user/set-4")
    q<JSONObject> setAccountStep4(@Body JsonObject jsonObject);

    @POST("api/user/finger-oauth-bind")
    q<JSONObject> bindFingerprintOauth(@Body JsonObject jsonObject);

    @POST("api/user/finger-oauth-login")
    q<JSONObject> loginWithFingerprintOauth(@Body JsonObject jsonObject);

    @POST("api/user/set-2")
    q<JSONObject> setAccountStep2(@Body JsonObject jsonObject);

    @POST("api/user/set-6")
    q<JSONObject> setAccountStep6(@Body JsonObject jsonObject);

    @POST("api/user/account-add-mobile")
    q<JSONObject> addMobileToAccount(@Body JsonObject jsonObject);

    @POST("api/user/send-email-vcode")
    q<JSONObject> sendEmailVcode(@Body JsonObject jsonObject);

    @POST("api/user/set-5")
    q<JSONObject> setAccountStep5(@Body JsonObject jsonObject);

    @POST("api/user/set-7")
    q<JSONObject> setAccountStep7(@Body JsonObject jsonObject);
}
