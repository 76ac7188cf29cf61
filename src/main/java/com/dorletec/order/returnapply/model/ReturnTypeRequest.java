/*
 * Fetches entries of a given type through OrderApi.getDic and delivers the result to the callback
 * given at construction.
 */
package com.dorletec.order.returnapply.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ReturnTypeRequest extends BaseJsonRequestObserver {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ReturnTypeRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    /**
     * The type is read only here, so setType must run before execution; an unset type is passed as
     * null.
     */
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        return orderApi.getDic(getType());
    }
}
