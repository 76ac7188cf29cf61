/*
 * Sends a list of coupon ids and a type as one JSON body through UserApi.deleteCoupon. The caller
 * must set the ids and type before the request is executed, because buildObservable reads them
 * only when it runs. The result goes to the callback handed to the base observer along with the
 * activity.
 */
package com.dorletec.main.user.coupon.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 按优惠券id及类型提交的请求
 */

public class CouponIdsRequest extends BaseJsonRequestObserver {

    private JsonArray couponIds;
    private String type;

    public CouponIdsRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi userApi = retrofit.create(UserApi.class);
        JsonObject jsonObject = new JsonObject();
        // The body looks like {"couponids": ["a", "b"], "type": "..."}. If the array or the type
        // was never set, Gson adds it as JSON null.
        jsonObject.add("couponids", getCouponIds());
        jsonObject.addProperty("type", getType());
        return userApi.deleteCoupon(jsonObject);
    }

    public JsonArray getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(JsonArray couponIds) {
        this.couponIds = couponIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
