/*
 * Request type for responses wrapped in `BaseResultEntity`: as an RxJava `Function` it is applied
 * to each response, checks the entity code against `RetrofitConfig.successCode` and unwraps the
 * data. On success it forwards the entity message to the callback held by soft reference. On any
 * other code it records the code with `setErrorCode` and throws `HttpResultException`, ending the
 * stream with an error.
 */
package com.dorletec.rxretrofitlib.base;

import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.exception.HttpResultException;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import io.reactivex.functions.Function;

import java.lang.ref.SoftReference;

/**
 * function: 根据body构建的请求，返回的数据结构为标准entity，通过该类解析成目标数据对象
 */

public abstract class EntityRequest<T> extends BaseRequest implements Function {

    private SoftReference<ResultCallback> callbackRef;

    public EntityRequest(com.trello.rxlifecycle2.components.support.RxAppCompatActivity activity,
                         ResultCallback callback) {
        super(activity, callback);
        if (this.callbackRef == null) {
            this.callbackRef = new SoftReference<>(callback);
        }
        setJsonMode(false);
    }

    @Override
    public Object apply(Object o) throws Exception {

        return extractData((BaseResultEntity<T>)o);
    }

    /**
     * 解析数据
     */
    public T extractData(BaseResultEntity<T> entity){
        // With the default `successCode` of 1100, code 1100 returns `getData()`, and code 1200
        // stores 1200 and throws with the entity's message.
        if (entity.getCode() == RetrofitConfig.successCode) {
            if (this.callbackRef != null && this.callbackRef.get() != null) {
                this.callbackRef.get().onSuccessMessage(entity.getMsg());
            }
        } else {
            setErrorCode(entity.getCode());
            throw new HttpResultException(entity.getMsg());
        }
        return entity.getData();
    }

}
