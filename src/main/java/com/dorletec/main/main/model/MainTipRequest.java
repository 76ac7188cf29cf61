/*
 * Defines the request that MainApiImpl.loadMainTip hands to RequestManager2. It posts a
 * one-property JSON body to the area tip box endpoint and is typed to yield a MainTipBean.
 */
package com.dorletec.main.main.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class MainTipRequest extends BaseRequestObserver<MainTipBean> {

    public MainTipRequest(RxAppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        // Turns the showLoading flag off as soon as the request is created.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi userApi = retrofit.create(UserApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tk", "3");
        return userApi.getAreaTipBox(jsonObject);
    }
}
