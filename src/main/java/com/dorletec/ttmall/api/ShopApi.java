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
 * The requests that the earlier version sends through {@link ApiClient#getApi()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface ShopApi {
    // ttmall/*.java, ttmall/view

    // mall/category
    @POST("api/user/shopping-cart-add-ver2")
    Call<JSONObject> addGoodsToCart(@Body JSONObject goods);
    @GET("api/public/product-brand-bytype")
    Call<JSONObject> getBrandList(@QueryMap Map<String, String> params);

    @GET("api/user/my-shopping-cart-ver2")
    Call<JSONObject> getCart();

    @GET("api/product/activity-goods")
    Call<JSONObject> getActGoodsList(@QueryMap Map<String, String> params);

    // mall/groupbuy

    // mall/main

    // mall/shopping
    /** The pick-up points, and whether pick-up is offered at all (SelectSendAddActivity). */
    @GET("api/public/pickaddress")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.common.bean.SelectPickAddressBean>> getSelfPickAddress();

    /** The pick-up points to choose from beside the delivery addresses (SelectAddActivity). */
    @GET("api/public/pickaddress")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.common.bean.SelectPickAddressBean>> getPickAddress();

    /** {@code addrid}: the address to edit, as the first entry of the address list answer (NewAddress). */
    @GET("api/user/my-receipt-ads")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.AddressListBean>> getAddressById(@Query("addrid") String addressId);

    // mall/user
    @POST("api/user/account-add-mobile")
    Call<JSONObject> bindPhone(@Body JSONObject params);

    @POST("api/user/del-coupon")
    Call<JSONObject> deleteCoupons(@Body JSONObject params);

    @GET("api/user/my-receipt-ads")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.AddressListBean>> getAddressList();

    @GET("api/user/my-follow-products")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.AttentionListBean>> getAttentionList(@Query("curpage") String curpage, @Query("pagesize") String pagesize);

    @GET("api/invite/my-account")
    Call<JSONObject> getCommissionAccount(@Query("tk") String tk);

    @GET("api/user/my-privilege-card")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.CouponListBean>> getCouponList(@Query("curpage") String curpage, @Query("coupontype") String couponType, @Query("type") String type);

    @GET("api/invite/myinvite-group")
    Call<JSONObject> getInviteGroups();

    @GET("api/invite/my-info")
    Call<JSONObject> getInviteInfo(@Query("groupid") String groupId, @Query("opa") String opa);

    @GET("api/invite/invite-list-ver2")
    Call<JSONObject> getInviteLogList(@QueryMap Map<String, String> params);

    @GET("api/order/myorderlist-ver2")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.OrderListBean>> getOrderList(@Query("orderstatus") String orderStatus, @Query("curpage") String curpage, @Query("pagesize") String pagesize);

    @GET("api/order/order-products")
    Call<JSONObject> getReturnGoods(@Query("ordersettlementid") String orderSettlementId);

    @GET("api/user/user-center")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.common.bean.UserCountBean>> getUserCount();

    @POST("api/user/send-mobile-vcode")
    Call<JSONObject> getVerifyCode(@Body JSONObject params);

    @POST("api/user/set-2")
    Call<JSONObject> updateNickname(@Body JSONObject params);
}
