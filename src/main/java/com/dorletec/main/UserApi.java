/*
 * Declares Retrofit endpoints for user features: coupons, privilege cards, invitations, commission
 * orders, withdrawals, skin, brands, dictionaries, the area tip box and followed products. Most
 * calls return a BaseResultEntity wrapping a typed bean. Some calls return a bare org.json
 * JSONObject, so the Retrofit instance that creates this interface needs converters for both
 * forms. Parameters travel as single query values, query maps, or Gson JsonObject request bodies.
 */
package com.dorletec.main;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.ttmall.mall.category.bean.BrandBean;
import com.dorletec.main.main.model.MainTipBean;
import com.dorletec.main.main.model.SkinBean;
import com.dorletec.main.user.UserInviteBean;
import com.dorletec.main.user.attention.model.AttentionListBean;
import com.dorletec.main.user.commission.commissiondetails.CommissionDetailsBean;
import com.dorletec.main.user.commission.commissionorder.CommissionOrderBean;
import com.dorletec.main.user.commission.withdraw.WithdrawTypedInfoBean;
import com.dorletec.main.user.commission.withdraw.withdrawdetails.WithdrawDetailsBean;
import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordBean;
import com.dorletec.main.user.coupon.model.CouponBean;
import com.dorletec.main.user.userinvite.model.InviteInfoBean;
import com.dorletec.main.user.userinvite.model.InviteRecordBean;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {

    /**
     * The request body is a Gson JsonObject but the response is an org.json JSONObject, so
     * serialising and parsing rely on two different JSON libraries.
     */
    @POST("api/user/del-coupon")
    Observable<JSONObject> deleteCoupon(@Body JsonObject body);

    /**
     * The access token goes in the tk query parameter.
     */
    @GET("api/invite/my-account")
    Observable<BaseResultEntity<CommissionBean>> getCommissionAccount(@Query("tk") String accessToken);

    /**
     * Each map entry becomes one query parameter; Retrofit rejects a null key or value with
     * IllegalArgumentException.
     */
    @GET("api/user/my-privilege-card")
    Observable<BaseResultEntity<CouponBean>> getPrivilegeCards(@QueryMap Map<String, String> params);

    @GET("api/invite/invite-list-ver2")
    Observable<BaseResultEntity<InviteRecordBean>> getInviteList(@QueryMap Map<String, String> params);

    @GET("api/invite/order-list")
    Observable<BaseResultEntity<CommissionOrderBean>> getCommissionOrders(@QueryMap Map<String, String> params);

    /**
     * The order id is sent as the orderid query parameter.
     */
    @GET("api/invite/order-info")
    Observable<BaseResultEntity<CommissionDetailsBean>> getCommissionOrderInfo(@Query("orderid") String orderId);

    @GET("api/public/skin")
    Observable<BaseResultEntity<SkinBean>> getSkin(@Query("tk") String accessToken);

    @GET("api/invite/myinvite-group")
    Observable<BaseResultEntity<UserInviteBean>> getMyInviteGroup();

    /**
     * groupid and opa are sent exactly as the caller supplies them.
     */
    @GET("api/invite/my-info")
    Observable<BaseResultEntity<InviteInfoBean>> getInviteInfo(@Query("groupid") String groupId, @Query("opa") String opa);

    @GET("api/invite/withdraw-list")
    Observable<BaseResultEntity<WithdrawRecordBean>> getWithdrawRecords(@QueryMap Map<String, String> params);

    @GET("api/invite/withdraw-type-list")
    Observable<BaseResultEntity<WithdrawTypedInfoBean>> getWithdrawTypes();

    @GET("api/invite/withdraw-info")
    Observable<BaseResultEntity<WithdrawDetailsBean>> getWithdrawInfo(@Query("orderid") String orderId);

    /**
     * Although named as a getter, this is a POST with a JSON body.
     */
    @POST("api/invite/withdraw-base-info")
    Observable<JSONObject> getWithdrawBaseInfo(@Body JsonObject body);

    @POST("api/invite/withdraw-apply")
    Observable<JSONObject> applyWithdraw(@Body JsonObject body);


    //品牌分类
    @GET("api/public/product-brand-bytype")
    Observable<BaseResultEntity<BrandBean>> getBrandList(@QueryMap Map<String, String> params);

    /**
     * The dictionary type goes in the type query parameter, and the result is an unwrapped
     * JSONObject rather than a BaseResultEntity.
     */
    @GET("api/public/dic")
    Observable<JSONObject> getDictionary(@Query("type") String dictionaryType);

    /**
     * Posts a JSON body but receives a wrapped MainTipBean, unlike the other POSTs here.
     */
    @POST("api/public/area-index-tipbox")
    Observable<BaseResultEntity<MainTipBean>> getAreaTipBox(@Body JsonObject body);

    /**
     * Page number and page size are passed as strings in curpage and pagesize.
     */
    @GET("api/user/my-follow-products")
    Observable<BaseResultEntity<AttentionListBean>> getFollowedProducts(@Query("curpage") String curpage, @Query("pagesize") String pagesize);

}
