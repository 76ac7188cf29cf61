/*
 * Sends buyAgain for one settlement id, carrying it in a {"ordersettlementid": id} body and again
 * as a separate argument. It never calls setShowLoading, so the loading flag keeps whatever
 * default the base class sets.
 */
package com.dorletec.order.orderdetails.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class OrderSettlementRequest extends BaseJsonRequestObserver {

    private String orderSettlementId;

    public String getOrderSettlementId() {
        return orderSettlementId;
    }

    public void setOrderSettlementId(String orderSettlementId) {
        this.orderSettlementId = orderSettlementId;
    }

    public OrderSettlementRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofitStandard) {
        OrderApi api = retrofitStandard.create(OrderApi.class);
        JsonObject jo = new JsonObject();
        jo.addProperty("ordersettlementid", getOrderSettlementId());
        // The body and the second argument both come from the one field, so a single
        // setOrderSettlementId call fills both.
        return api.buyAgain(jo, getOrderSettlementId());
    }
}
