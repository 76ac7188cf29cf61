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
 * The requests that the earlier version sends through {@link ApiClient#getDownloadService()}, on the current
 * version's paths, in sections by the folders that call them, each kept in the order its files call them.
 */
public interface DownloadService {
    // ttmall/*.java, ttmall/view
    /** A file at any address, read as it arrives. */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    // mall/category

    // mall/groupbuy

    // mall/main

    // mall/shopping

    // mall/user
}
