/*
 * Fetches order details for one settlement id through OrderApi.getOrderDetail. It extends
 * BaseRequestObserver typed with OrderDetailsBean, matching the ResultCallback<OrderDetailsBean>
 * the model passes. The BaseJsonRequestObserver requests in this package are paired with
 * JSONObject callbacks instead.
 */
package com.dorletec.order.orderdetails.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class OrderDetailsRequest extends BaseRequestObserver<OrderDetailsBean> {
    private String orderSettlementId;

    public String getOrderSettlementId() {
        return orderSettlementId;
    }

    public void setOrderSettlementId(String orderSettlementId) {
        this.orderSettlementId = orderSettlementId;
    }

    public OrderDetailsRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofitStandard) {
        OrderApi api = retrofitStandard.create(OrderApi.class);
        // Only the id is sent, as the single argument; no JSON body is built.
        return api.getOrderDetail(getOrderSettlementId());
    }
}
