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
 * The requests that the earlier version sends through {@link ApiClient#getInstance()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface InstanceApi {
    // ttmall/*.java, ttmall/view

    // mall/category
    @GET("api/product/goods-detail")
    Call<JSONObject> getGoodsDetail(@QueryMap Map<String, String> params);

    /** {@code {pagetype, param: {goodsid}}}: the goods page's share info. */
    @POST("api/product/goods-info-page")
    Call<JSONObject> getGoodsDetail(@Body JSONObject page);

    /** {@code ?goodsid&postion&platform}: the pictures above (10) or below (20) the details. */
    @GET("api/product/header-pic")
    Call<JSONObject> getGoodsPics(@QueryMap Map<String, String> params);

    @POST("api/user/shopping-cart-add-ver2")
    Call<JSONObject> postCartGoods(@Body JSONObject goods);

    // mall/groupbuy

    // mall/main

    // mall/shopping

    // mall/user
    @GET("api/public/dic")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<java.util.List<com.dorletec.order.returnapply.model.CancelReasonBean>>> getCancelReasons(@Query("type") String type);

    @GET("api/order/myorderlist-ver2")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.OrderListBean>> getOrderList(@Query("token") String token, @Query("orderstatus") String orderStatus, @Query("curpage") String curpage, @Query("pagesize") String pagesize);

    @GET("api/user/user-center")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.common.bean.UserCountBean>> getUserCount(@Query("token") String token);
}
