/*
 * Sends confirmReceipt for one settlement id with the show-loading flag off. The id is set after
 * construction and read when buildObservable runs.
 */
package com.dorletec.order.orderdetails.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class OrderSettlementInfoRequest extends BaseJsonRequestObserver {

    private String orderSettlementId;

    public OrderSettlementInfoRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity,callback);
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofitStandard) {
        OrderApi api = retrofitStandard.create(OrderApi.class);
        JsonObject jo = new JsonObject();
        // The body key is lower-case "ordersettlementid". With id "S1" the body is
        // {"ordersettlementid":"S1"}, and "S1" is also the second argument.
        jo.addProperty("ordersettlementid", getOrderSettlementId());
        return api.confirmReceipt(jo, getOrderSettlementId());
    }

    public String getOrderSettlementId() {
        return orderSettlementId;
    }

    public void setOrderSettlementId(String orderSettlementId) {
        this.orderSettlementId = orderSettlementId;
    }
}
