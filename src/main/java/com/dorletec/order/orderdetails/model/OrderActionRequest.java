/*
 * Sends OrderApi's remindSend call for one settlement id, with the base class's show-loading flag
 * turned on. The id must be set through setOrderSettlementId before buildObservable runs, since
 * that method reads it.
 */
package com.dorletec.order.orderdetails.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class OrderActionRequest extends BaseJsonRequestObserver {
    private String orderSettlementId;

    public OrderActionRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofitStandard) {
        OrderApi api = retrofitStandard.create(OrderApi.class);
        // The same settlement id is passed as both arguments of remindSend.
        return api.remindSend(getOrderSettlementId(), getOrderSettlementId());
    }

    public String getOrderSettlementId() {
        return orderSettlementId;
    }

    public void setOrderSettlementId(String orderSettlementId) {
        this.orderSettlementId = orderSettlementId;
    }
}
