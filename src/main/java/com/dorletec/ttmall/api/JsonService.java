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
 * The requests that the earlier version sends through {@link ApiClient#getJsonService()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface JsonService {
    // ttmall/*.java, ttmall/view

    // several folders (mall/shopping, mall/user)
    @GET("api/user/user-info")
    Call<JSONObject> getUserInfo(@Query("device_token") String deviceToken);

    // mall/category
    @GET("api/product/comment-list")
    Call<JSONObject> getGoodsComments(@QueryMap Map<String, String> params);

    // mall/groupbuy

    // mall/main

    // mall/shopping
    /** {@code {list: [{orderid}]}}: the checkout counter of the submitted orders, each with its status, total and price lines (CheckOut). */
    @POST("api/user/order-compute-ver2")
    Call<JSONObject> getCheckOutInfo(@Body JSONObject orders);

    /** {@code {orderid}}: whether a paid order is settled and needs an ID card (CheckOut). */
    @POST("api/pay/verify-pay")
    Call<JSONObject> verifyPay(@Body JSONObject payment);

    /** {@code {list: [{orderid}]}}: what the pay result shows besides the goods: coupon, pick-up code, ads, tip (PaySuccessActivity). */
    @POST("api/order/paysucessed-attached-info-ver2")
    Call<JSONObject> getPayExtraInfo(@Body JSONObject orders, @Query("ordersettlementid") String orderSettlementId);


    // mall/user
    @POST("api/order/apply-refunds")
    Call<JSONObject> applyRefund(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/order/apply-return-goods-2")
    Call<JSONObject> applyReturnGoods(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/order/cancel-order")
    Call<JSONObject> cancelOrder(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    /** The order's details by its settlement id (GBOrderDetailsPresenter). */
    @GET("api/order/orderdetail-ver2")
    Call<JSONObject> getOrderDetails(@Query("ordersettlementid") String orderSettlementId);

    @POST("api/order/confirm-receipt")
    Call<JSONObject> confirmReceipt(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/user/my-follow-products-del")
    Call<JSONObject> deleteAttention(@Body JSONObject params);

    @POST("api/user/del-coupon")
    Call<JSONObject> deleteCoupons(@Body JSONObject params);

    @GET("api/user/platform3-bind-list")
    Call<JSONObject> getBindAccounts();

    @GET("api/public/dic")
    Call<JSONObject> getRefundReasons(@Query("type") String type);

    @POST("api/user/switch-login")
    Call<JSONObject> switchLogin(@Body JSONObject params);

    @POST("api/user/my-follow-products-add")
    Call<JSONObject> syncAttention(@Body JSONObject params);
}
