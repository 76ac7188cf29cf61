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
 * The requests that the earlier version sends through {@link ApiClient#getService()}, on the current
 * version's paths. One section a part, each kept in the order its files call them.
 */
public interface ShopService {
    // ttmall/*.java, ttmall/view
    @GET("api/user/user-info")
    Call<JSONObject> getUserInfo(@Query("device_token") String deviceToken);

    @POST("api/public/start-ads")
    Call<JSONObject> getLauncherAd(@Body JSONObject version);

    /** {@code versioncode, type}: the latest version {@code {vercode, miniver, iver, desc, downloadurl}}. */
    @GET("api/public/check-version")
    Call<JSONObject> checkVersion(@QueryMap Map<String, String> version);

    /** The signed-in user's cart count (MainActivity). */
    @GET("api/user/shoppingcart-count")
    Call<JSONObject> getCartCount();

    /** Label texts by code (MainActivity). */
    @GET("api/public/getlabel")
    Call<JSONObject> getAppLabel();

    /** {@code {tk}}: the home tip box (MainActivity). */
    @POST("api/public/area-index-tipbox")
    Call<JSONObject> getTipConfig(@Body JSONObject terminal);

    /** {@code tk}: bottom and top navigation, skin pictures (MainActivity). */
    @GET("api/public/skin")
    Call<JSONObject> getNavConfig(@QueryMap Map<String, String> terminal);

    /** {@code couponid}: takes a coupon by id or redeem number (MainActivity). */
    @GET("api/user/coupon")
    Call<JSONObject> receiveCoupon(@QueryMap Map<String, String> coupon);

    /** {@code {from, orderid: [..]}}: Alipay's signed order info ({@code pay.AliPayTask}). */
    @POST("api/pay/ali-order-ver2")
    Call<JSONObject> getAliPayInfo(@Body JSONObject orders);

    /** {@code {from, orderid: [..]}}: WeChat Pay's request fields ({@code pay.WxPayTask}). */
    @POST("api/pay/wechat-order-ver2")
    Call<JSONObject> getWeChatPayInfo(@Body JSONObject orders);

    // mall/category
    /** The filter choices (brands' coupons, countries) of a goods search. */
    @POST("api/product/search-filter")
    Call<JSONObject> getFilterOptions(@Body JSONObject params);

    @GET("api/product/category-details")
    Call<JSONObject> getCategoryDetails(@QueryMap Map<String, String> params);

    @POST("api/product/search-goods")
    Call<JSONObject> searchGoods(@Body JSONObject params);

    @POST("api/product/search-recommend")
    Call<JSONObject> getRecommendGoods(@Body JSONObject params);

    @POST("api/product/search-recommend")
    Call<JSONObject> searchRecommend(@Body JSONObject params);

    @GET("api/product/recommend-goods")
    Call<JSONObject> getRecommendGoods(@QueryMap Map<String, String> params);

    @GET("api/product/search-association")
    Call<JSONObject> getSearchLabels(@QueryMap Map<String, String> params);

    /** {@code ?goodsid&postion&platform}: the pictures above (10) or below (20) the details. */
    @GET("api/product/header-pic")
    Call<JSONObject> getGoodsPics(@QueryMap Map<String, String> params);

    @GET("api/product/goods-pic")
    Call<JSONObject> getGoodsDetailPics(@QueryMap Map<String, String> params);

    @GET("api/product/goods-details")
    Call<JSONObject> getGoodsDetails(@QueryMap Map<String, String> params);

    @GET("api/product/goods-price")
    Call<JSONObject> getGoodsPrice(@Query("goodsid") String goodsId);

    @POST("api/product/send-details")
    Call<JSONObject> getSendDetails(@Body JSONObject params);

    @GET("api/product/comment-list")
    Call<JSONObject> getGoodsComments(@QueryMap Map<String, String> params);

    @GET("api/product/promotion")
    Call<JSONObject> getPromotion(@QueryMap Map<String, String> params);

    @POST("api/user/shopping-cart-add-ver2")
    Call<JSONObject> addGiftToCart(@Body JSONObject goods);

    @POST("api/user/shopping-cart-add-ver2")
    Call<JSONObject> addToCart(@Body JSONObject goods);

    @POST("api/user/my-follow-products-del")
    Call<JSONObject> cancelAttention(@Body JSONObject goods);

    @POST("api/user/my-follow-products-add")
    Call<JSONObject> addAttention(@Body JSONObject goods);

    // mall/groupbuy

    // mall/main

    // mall/shopping

    // mall/user
}
