/*
 * Request type whose response arrives as a `JSONObject`: as an RxJava `Function` it casts each
 * value and passes it to `parseJson`. By default `parseJson` returns the object itself cast to
 * `T`, so subclasses override it to extract their own data.
 */
package com.dorletec.rxretrofitlib.base;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import io.reactivex.functions.Function;

import org.json.JSONObject;

/**
 * function: 根据返回JsonObject构建的请求，在该类中解析JSONObject获取到目标数据对象,或者其他处理
 */

public abstract class JsonRequest<T> extends  BaseRequest implements Function {

    @Override
    public Object apply(Object o) throws Exception {
        return parseJson((JSONObject) o);
    }

    public JsonRequest(com.trello.rxlifecycle2.components.support.RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        setJsonMode(true);
    }

    /**
     * 解析并返回存储数据的JsonObject
     * @return 存储了目标数据的JsonObject
     */
    public T parseJson(JSONObject jsonObject){
        return (T) jsonObject;
    }

}
