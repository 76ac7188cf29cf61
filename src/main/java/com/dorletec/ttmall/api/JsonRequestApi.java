package com.dorletec.ttmall.api;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The requests that the earlier version sends through {@link ApiClient#jsonApi()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface JsonRequestApi {
    // ttmall/*.java, ttmall/view

    // mall/category

    // mall/groupbuy

    // mall/main

    // mall/shopping
    /** The mall's order notice {@code {mallconfig: {info: {orderwarn}}}} (NewConfirmOrderActivity). */
    @GET("api/order/confirm-order-info")
    Call<JSONObject> getMallConfig();

    /** {@code {goods: [{itemid, type, buycount}], ...}}: the order to confirm, its prices and coupons (NewConfirmOrderActivity). */
    @POST("api/order/confirm-order")
    Call<JSONObject> getConfirmOrder(@Body JSONObject order);

    /** {@code {phonenum, type}}: a login code by SMS (NewConfirmOrderActivity). */
    @POST("api/user/send-mobile-vcode")
    Call<JSONObject> sendSmsCode(@Body JSONObject phone);

    /** {@code {tk, phonenum, identifyingcode}}: logs in with the SMS code (NewConfirmOrderActivity). */
    @POST("api/user/mobile-fast-login")
    Call<JSONObject> loginBySmsCode(@Body JSONObject login);

    /** The signed-in user's profile (NewConfirmOrderActivity). */
    @GET("api/user/user-info")
    Call<JSONObject> getUserInfo(@Query("device_token") String deviceToken);

    /** {@code {goods, addrid | pickid, couponid, ...}}: places the order (NewConfirmOrderActivity). */
    @POST("api/order/submit-order")
    Call<JSONObject> submitOrder(@Body JSONObject order);

    // mall/user
}
