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
 * The requests that the earlier version sends through {@link ApiClient#getApiService()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface ApiService {
    // ttmall/*.java, ttmall/view

    // mall/category
    @POST("api/user/shopping-cart-add-ver2")
    Call<JSONObject> addGoodsToCart(@Body JSONObject goods);

    // mall/groupbuy

    // mall/main

    // mall/shopping

    // mall/user
    @GET("api/invite/invite-list-ver2")
    Call<JSONObject> getInviteLogs(@Query("curpage") String curpage, @Query("pagesize") String pagesize);
}
