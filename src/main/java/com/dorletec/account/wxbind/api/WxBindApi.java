/*
 * Declares four asynchronous account operations; none returns a value, and each hands its
 * JSONObject outcome to the ResultCallback passed in.
 */
package com.dorletec.account.wxbind.api;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

public interface WxBindApi {

    void fetchPlatformCode(ResultCallback<JSONObject> resultCallback);

    void oauthLogin(String platform, String code, ResultCallback<JSONObject> resultCallback);

    void bindOauth(String phone, String vcode, ResultCallback<JSONObject> resultCallback);

    void resetPassword(Map<String, String> params, ResultCallback<JSONObject> resultCallback);

}
