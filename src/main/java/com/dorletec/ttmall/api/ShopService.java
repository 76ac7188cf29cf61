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

    // mall/groupbuy

    // mall/main
    /** {@code mid}: one system message {@code {title, content}} (MsgDetailsActivity). */
    @GET("api/msg/syscenter-info")
    Call<JSONObject> getMsgDetail(@QueryMap Map<String, String> message);

    /** {@code content, codetype} (5 a QR code, 4 a bar code): what the scanned code stands for (MipcaActivityCapture). */
    @GET("api/public/scan-code")
    Call<JSONObject> scanCode(@QueryMap Map<String, String> code);

    // mall/shopping
    /** {@code entryid, pageno, pagesize}: the goods of a gift promotion, a page at a time (GiftListActivity). */
    @GET("api/product/activity-goods")
    Call<JSONObject> getGiftGoodsList(@QueryMap Map<String, String> page);

    /** The signed-in user's cart (GiftListActivity). */
    @GET("api/user/my-shopping-cart-ver2")
    Call<JSONObject> getCartList();

    // mall/user
}
