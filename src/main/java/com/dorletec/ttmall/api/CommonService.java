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
 * The requests that the earlier version sends through {@link ApiClient#getCommonService()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface CommonService {
    // ttmall/*.java, ttmall/view

    // mall/category

    // mall/groupbuy

    // mall/main

    // mall/shopping

    // mall/user
    @GET("api/product/comment-ver2")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.ttmall.mall.user.bean.CommentDoneBean>> getComment(@Query("orderid") String orderId, @Query("itemid") String itemId, @Query("ordersettlementid") String orderSettlementId);

    @GET("api/public/dic")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<java.util.List<com.dorletec.order.returnapply.model.CancelReasonBean>>> getDictionary(@Query("type") String type);
}
