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
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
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

    /** The search field's default word, {@code data.label} (the earlier home tab). */
    @GET("api/public/search-defvalue")
    Call<JSONObject> getSearchLabel();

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
    /** {@code mid}: one system message {@code {title, content}} (MsgDetailsActivity). */
    @GET("api/msg/syscenter-info")
    Call<JSONObject> getMsgDetail(@QueryMap Map<String, String> message);

    /** {@code content, codetype} (5 a QR code, 4 a bar code): what the scanned code stands for (MipcaActivityCapture). */
    @GET("api/public/scan-code")
    Call<JSONObject> scanCode(@QueryMap Map<String, String> code);

    // mall/shopping
    /** {@code {list: [{orderid}]}}: the checkout counter of the submitted orders: total, pay status, price lines (CheckOutVer2). */
    @POST("api/user/order-compute-ver2")
    Call<JSONObject> getCheckOut(@Body JSONObject orders, @Query("ordersettlementid") String orderSettlementId);

    /** {@code {orderid, orderpayid}}: whether a paid order is settled and needs an ID card (CheckOutVer2). */
    @POST("api/pay/verify-pay")
    Call<JSONObject> verifyPay(@Body JSONObject payment, @Query("ordersettlementid") String orderSettlementId);

    /** The goods recommended after paying an order (PaySuccessActivity). */
    @GET("api/product/recommend-goods-paysucess")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.common.bean.RecommendGoodsBean>> getRecommendGoods(@Query("orderid") String orderId, @Query("ordersettlementid") String orderSettlementId);

    /** The user's delivery addresses (CartAddress). */
    @GET("api/user/my-receipt-ads")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.AddressListBean>> getAddressList();
    /** {@code entryid, pageno, pagesize}: the goods of a gift promotion, a page at a time (GiftListActivity). */
    @GET("api/product/activity-goods")
    Call<JSONObject> getGiftGoodsList(@QueryMap Map<String, String> page);

    /** The signed-in user's cart (GiftListActivity). */
    @GET("api/user/my-shopping-cart-ver2")
    Call<JSONObject> getCartList();

    // mall/user
    @POST("api/order/apply-refunds")
    Call<JSONObject> applyRefund(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/invite/withdraw-apply")
    Call<JSONObject> applyWithdraw(@Body JSONObject params);

    @POST("api/user/account-add-mobile")
    Call<JSONObject> bindAccountPhone(@Body JSONObject params);

    @POST("api/user/set-5")
    Call<JSONObject> bindEmail(@Body JSONObject params);

    @POST("api/user/account-add-mobile")
    Call<JSONObject> bindPhone(@Body JSONObject params);

    @POST("api/order/cancel-order")
    Call<JSONObject> cancelOrder(@Body JSONObject params, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/user/set-4")
    Call<JSONObject> changePassword(@Body JSONObject params);

    @POST("api/user/find-pwd")
    Call<JSONObject> checkVcode(@Body JSONObject params);

    @GET("api/user/platform3-oauth-login")
    Call<JSONObject> checkWechatBind(@Query("platform") String platform, @Query("code") String code, @Query("tk") String tk, @Query("state") String state);

    @GET("api/user/finger-oauth-state")
    Call<JSONObject> fingerprintLogin(@Query("deviceid") String deviceId);

    @GET("api/user/my-follow-products")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.AttentionListBean>> getAttentionList(@Query("curpage") String curpage, @Query("type") String type);

    @GET("api/public/dic")
    Call<JSONObject> getBankList(@Query("type") String type);

    @GET("api/user/platform3-bind-description")
    Call<JSONObject> getBindDescription();

    @GET("api/user/platform3-bind-list")
    Call<JSONObject> getBindList();

    @GET("api/user/platform3-bind-state")
    Call<JSONObject> getBindState();

    @GET("api/invite/my-account")
    Call<JSONObject> getCommissionAccount(@Query("tk") String tk);

    @GET("api/invite/order-info")
    Call<JSONObject> getCommissionDetail(@Query("orderid") String orderId);

    @GET("api/invite/order-list")
    Call<JSONObject> getCommissionLog(@Query("tk") String tk, @Query("status") String status, @Query("type") String type, @Query("curpage") String curpage, @Query("pagesize") String pagesize);

    @GET("api/user/my-privilege-card")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.CouponListBean>> getCouponList(@Query("curpage") String curpage, @Query("coupontype") String couponType, @Query("type") String type);

    @GET("api/invite/my-info")
    Call<JSONObject> getInviteInfo(@Query("groupid") String groupId, @Query("opa") String opa);

    @GET("api/order/order-products")
    Call<JSONObject> getOrderComments(@Query("ordersettlementid") String orderSettlementId);

    @GET("api/order/myorderlist-ver2")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.OrderListBean>> getOrderList(@Query("orderstatus") String orderStatus, @Query("curpage") String curpage, @Query("pagesize") String pagesize);

    @GET("api/public/dic")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<java.util.List<com.dorletec.order.returnapply.model.CancelReasonBean>>> getReasonList(@Query("type") String type);

    @GET("api/invite/withdraw-list")
    Call<JSONObject> getRecordList(@Query("tk") String tk, @Query("status") String status, @Query("curpage") String curpage, @Query("pagesize") String pagesize);

    @GET("api/user/uploadtoken")
    Call<JSONObject> getUploadToken();

    @GET("api/user/user-center")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.common.bean.UserCountBean>> getUserCount();

    @POST("api/user/send-mobile-vcode")
    Call<JSONObject> getVerifyCode(@Body JSONObject params);

    @GET("api/invite/withdraw-type-list")
    Call<JSONObject> getWithdrawAccounts();

    @GET("api/invite/withdraw-info")
    Call<JSONObject> getWithdrawDetail(@Query("orderid") String orderId);

    @GET("api/order/kuaidi-info")
    Call<JSONObject> queryLogistics(@Query("orderid") String orderId, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/user/mobile-fast-login")
    Call<JSONObject> quickLogin(@Body JSONObject params);

    @POST("api/user/reg")
    Call<JSONObject> register(@Body JSONObject params);

    @POST("api/user/send-mobile-vcode")
    Call<JSONObject> requestVerifyCode(@Body JSONObject params);

    @POST("api/user/send-mobile-vcode")
    Call<JSONObject> sendCode(@Body JSONObject params);

    @POST("api/user/send-email-vcode")
    Call<JSONObject> sendEmailVerifyCode(@Body JSONObject params);

    @POST("api/user/send-mobile-vcode")
    Call<JSONObject> sendSmsCode(@Body JSONObject params);

    @POST("api/user/send-mobile-vcode")
    Call<JSONObject> sendVcode(@Body JSONObject params);

    @POST("api/invite/withdraw-base-info")
    Call<JSONObject> submitWithdrawInfo(@Body JSONObject params);

    @POST("api/user/platform3-oauth-unbind")
    Call<JSONObject> unbindGl(@Body JSONObject params);

    @POST("api/user/platform3-oauth-unbind")
    Call<JSONObject> unbindPlatform(@Body JSONObject params);

    @POST("api/user/set-7")
    Call<JSONObject> updateHeadImage(@Body JSONObject params);

    @POST("api/user/account-add-mobile")
    Call<JSONObject> updatePhone(@Body JSONObject params);

    @POST("api/user/verify-pwd")
    Call<JSONObject> verifyPassword(@Body JSONObject params);
}
