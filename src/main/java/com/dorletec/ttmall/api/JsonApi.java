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
 * The requests that the earlier version sends through {@link ApiClient#getJsonApi()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface JsonApi {
    // ttmall/*.java, ttmall/view

    // mall/category
    /** {@code {goods: [{itemid, type, buycount}]}}: whether the order's goods can be picked up, and which not (SelfPickFragment). */
    @POST("api/order/verify-pick")
    Call<JSONObject> checkPickGoods(@Body JSONObject goods);

    /** {@code {pickid, name, phone}}: the chosen pick-up point and its contact (SelfPickFragment). */
    @POST("api/user/update-pick-info")
    Call<JSONObject> submitPick(@Body JSONObject pick);

    // mall/groupbuy

    // mall/main

    // mall/shopping
    /** {@code {goods: [{type, itemid, entryid, buycount, operatetype}]}}: changes cart lines, a chosen gift among them (ZPActivity). */
    @POST("api/user/shopping-cart-update-ver2")
    Call<JSONObject> updateCart(@Body JSONObject goods);

    /** {@code {addrid}}: deletes one of the user's delivery addresses (NewAddress). */
    @POST("api/user/receipt-ads-delete")
    Call<JSONObject> deleteAddress(@Body JSONObject address);

    /** {@code {name, phone, provid, cityid, countyid, addr, idcard, isdefault}}: a new delivery address (NewAddress). */
    @POST("api/user/receipt-ads-add")
    Call<JSONObject> addAddress(@Body JSONObject address);

    /** The provinces, cities and counties to pick an address area from (NewAddress). */
    @GET("api/public/get-addr-list")
    Call<JSONObject> getAreaList();

    /** {@code {addrid, name, phone, provid, cityid, countyid, addr, idcard, isdefault}}: edits a delivery address (NewAddress). */
    @POST("api/user/receipt-ads-edit")
    Call<JSONObject> updateAddress(@Body JSONObject address);

    // mall/user
    @POST("api/user/my-follow-products-del")
    Call<JSONObject> cancelAttention(@Body JSONObject params);

    @POST("api/order/cancel-order")
    Call<JSONObject> cancelOrder(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/user/del-coupon")
    Call<JSONObject> deleteCoupons(@Body JSONObject params);

    @POST("api/order/del-myorder")
    Call<JSONObject> deleteOrder(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    @GET("api/user/user-info")
    Call<JSONObject> getUserInfo(@Query("device_token") String deviceToken);

    @POST("api/user/my-follow-products-add")
    Call<JSONObject> uploadAttention(@Body JSONObject params);
}
