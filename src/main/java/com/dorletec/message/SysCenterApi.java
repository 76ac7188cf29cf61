/*
 * Retrofit declarations for the system message center endpoints; each returns an Observable of the
 * raw JSONObject response, so the callers do the parsing.
 */
package com.dorletec.message;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SysCenterApi {

    /**
     * 消息列表
     */
    @GET("api/msg/syscenter")
    Observable<JSONObject> getMessageList(@QueryMap Map<String,String> param);

    /**
     * 消息查询
     */
    @GET("api/msg/syscenter-info")
    Observable<JSONObject> getMessageInfo(@Query("mid") String mid);

    /**
     * 清空消息
     */
    @POST("api/msg/syscenter-remove")
    Observable<JSONObject> removeMessages();

}
