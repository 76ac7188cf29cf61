/*
 * Builds the request that fetches PayResultExtraBean data for the orders cached in
 * AppCache.orderItems. buildObservable turns those cached items into a JSON body of the form
 * {"list":[{"orderid":...},...]} and passes it, together with the first order id, to
 * PayApi.fetchPayResultExtra. What it sends therefore depends on that cache having been filled
 * before the request is built.
 */
package com.dorletec.pay.payresult.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.pay.PayApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;

public class PayResultExtraRequest extends BaseRequestObserver<PayResultExtraBean> {

    public PayResultExtraRequest(RxAppCompatActivity activity, ResultCallback<PayResultExtraBean> subscriber) {
        super(activity, subscriber);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        PayApi payApi = retrofit.create(PayApi.class);
        // Shared static cache read at build time, not at construction, so changes made before the
        // build are picked up.
        List<SubmitOrderBean.ListBean> submitBeanList = AppCache.orderItems;
        JsonObject addressJson = new JsonObject();
        String orderStr = "";
        // A null or empty cache sends an empty JSON object and an empty order string instead of
        // failing. Example: order ids A and B give {"list":[{"orderid":"A"},{"orderid":"B"}]} and
        // "A".
        if (submitBeanList != null && !submitBeanList.isEmpty()) {
            orderStr = submitBeanList.get(0).getOrderid();
            JsonArray array = new JsonArray();
            for (SubmitOrderBean.ListBean orderitems : submitBeanList) {
                JsonObject json = new JsonObject();
                json.addProperty("orderid", orderitems.getOrderid());
                array.add(json);
            }
            addressJson.add("list", array);
        }
        return payApi.fetchPayResultExtra(addressJson, orderStr);
    }
}
