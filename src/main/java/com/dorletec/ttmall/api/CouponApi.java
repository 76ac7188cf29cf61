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
 * The requests that the earlier version sends through {@link ApiClient#getCouponApi()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface CouponApi {
    // ttmall/*.java, ttmall/view

    // mall/category

    // mall/groupbuy

    // mall/main
    /** {@code couponid}: takes the coupon that a web page offered (GetCouponActivity). */
    @GET("api/user/coupon")
    Call<JSONObject> receiveCoupon(@QueryMap Map<String, String> coupon);

    // mall/shopping

    // mall/user
    @GET("api/user/my-privilege-card")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.CouponListBean>> getCouponList(@Query("curpage") String curpage, @Query("coupontype") String couponType, @Query("type") String type);
}
