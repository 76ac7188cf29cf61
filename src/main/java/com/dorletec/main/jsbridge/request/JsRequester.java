/*
 * Declares the two network calls the bridge makes, each reporting its JSON response through the
 * given ResultCallback.
 */
package com.dorletec.main.jsbridge.request;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * js请求
 * */
public interface JsRequester {

    void requestAddToCart(Map<String, String> params , ResultCallback<JSONObject> resultCallback);

    void requestCoupon(String couponId , ResultCallback<JSONObject> resultCallback);

}
