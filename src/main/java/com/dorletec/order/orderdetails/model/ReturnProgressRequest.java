/*
 * Fetches the return-progress steps for one settlement id through OrderApi.getRefundFlow. It
 * extends BaseRequestObserver typed with ReturnProgressBean, so the callback that
 * ReturnProgressPresenter passes through the model receives that bean.
 */
package com.dorletec.order.orderdetails.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ReturnProgressRequest extends BaseRequestObserver<ReturnProgressBean> {
    private String orderSettlementId;

    public String getOrderSettlementId() {
        return orderSettlementId;
    }

    public void setOrderSettlementId(String orderSettlementId) {
        this.orderSettlementId = orderSettlementId;
    }

    /**
     * The callback parameter is raw; the model passes a ResultCallback<ReturnProgressBean>, which
     * matches the class's type parameter.
     */
    public ReturnProgressRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofitStandard) {
        OrderApi api = retrofitStandard.create(OrderApi.class);
        // The settlement id fills both arguments of getRefundFlow.
        return api.getRefundFlow(getOrderSettlementId(), getOrderSettlementId());
    }
}
