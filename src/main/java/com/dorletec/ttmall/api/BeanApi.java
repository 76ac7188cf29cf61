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
 * The requests that the earlier version sends through {@link ApiClient#getBeanApi()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface BeanApi {
    // ttmall/*.java, ttmall/view

    // mall/category
    /** The pick-up points, each with its last pick-up contact (SelfPickFragment). */
    @GET("api/public/pickaddress")
    Call<com.dorletec.ttmall.mall.user.bean.CommonBean<com.dorletec.common.bean.SelectPickAddressBean>> getPickList();

    // mall/groupbuy

    // mall/main

    // mall/shopping

    // mall/user
}
