/*
 * Base for requests whose result is typed as T through EntityRequest.
 */
package com.dorletec.common.base;

import com.dorletec.common.interceptor.TokenInterceptor;
import com.dorletec.rxretrofitlib.base.EntityRequest;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 返回标准BaseResultEntity的请求，带上token
 */
public abstract class BaseRequestObserver<T> extends EntityRequest<T> {
    public BaseRequestObserver(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // Set here, so every subclass sends its requests through the token interceptor without
        // extra setup.
        setInterceptor(new TokenInterceptor());
    }
}
