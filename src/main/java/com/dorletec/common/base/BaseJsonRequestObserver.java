/*
 * Base for requests whose response is handed on as a raw JSONObject rather than a wrapped entity.
 */
package com.dorletec.common.base;

import com.dorletec.common.interceptor.TokenInterceptor;
import com.dorletec.rxretrofitlib.base.JsonRequest;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONObject;

/**
 * 返回JSONObject的请求，带上token
 */
public abstract class BaseJsonRequestObserver extends JsonRequest<JSONObject> {
    public BaseJsonRequestObserver(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // Done in the constructor, so every subclass gets the interceptor without any extra call.
        setInterceptor(new TokenInterceptor());
    }
}
