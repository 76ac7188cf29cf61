/*
 * Request object for the trace call. The presenter sets the order id, then the request manager
 * runs it and calls buildObservable with a Retrofit instance, which creates OrderApi and passes
 * that id as both arguments of getLogisticTrace.
 */
package com.dorletec.order.logistic;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class LogisticTraceModel extends BaseRequestObserver<LogisticTraceBean> {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The activity and callback go to the base class. The order id is set separately and has to be
     * set before the request runs.
     */
    public LogisticTraceModel(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(OrderApi.class).getLogisticTrace(getOrderId(),getOrderId());
    }
}
