/*
 * Builds the settlement computation call to the pay API, with the response typed as
 * SettlementBean. SettlementModelImpl sets source, the prepared order array and the settlement id
 * before execution. buildObservable wraps source and the list into a JSON body and passes the
 * settlement id to computeSettlement as a separate argument.
 */
package com.dorletec.pay.settlement.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.pay.PayApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class SettlementRequest extends BaseRequestObserver<SettlementBean> {

    private String source;
    private String ordersettlementid;
    private JsonArray orderList;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public JsonArray getOrderList() {
        return orderList;
    }

    public void setOrderList(JsonArray orderList) {
        this.orderList = orderList;
    }

    public String getOrdersettlementid() {
        return ordersettlementid;
    }

    /**
     * Receives the first order id from SettlementModelImpl and stores it under the settlement-id
     * name.
     */
    public void setOrdersettlementid(String orderid) {
        this.ordersettlementid = orderid;
    }

    public SettlementRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        PayApi tokenRequest = retrofit.create(PayApi.class);
        JsonObject json = new JsonObject();
        json.addProperty("source", getSource());
        // If setOrderList was never called, Gson stores the null as JsonNull, so "list" serializes
        // as null rather than being omitted.
        json.add("list", getOrderList());
        LogUtils.debug("结算台参数", json.toString());
        return tokenRequest.computeSettlement(json, getOrdersettlementid());
    }
}
