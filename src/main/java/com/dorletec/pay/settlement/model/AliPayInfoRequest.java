/*
 * Builds the call that asks the pay API to create an Alipay order for one or more order ids, with
 * the response typed as AliPayBean. A caller sets from and the id list before buildObservable
 * runs, because buildObservable reads both fields. The JSON body has the form {"from": ...,
 * "orderid": [ids...]}, and the first id also goes to createAliPayOrder as a second argument.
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

import java.util.List;

import retrofit2.Retrofit;

public class AliPayInfoRequest extends BaseRequestObserver<AliPayBean> {

    private String from;
    private List<String> orderIds;

    public AliPayInfoRequest(RxAppCompatActivity context, ResultCallback resultCallback) {
        super(context, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        PayApi tokenRequest = retrofit.create(PayApi.class);
        // Stays the empty string when orderIds is null or empty, and the body then carries an
        // empty orderid array.
        String orderId = "";
        JsonObject json = new JsonObject();
        json.addProperty("from", getFrom());
        JsonArray array = new JsonArray();
        if (orderIds != null && !orderIds.isEmpty()) {
            // The first id is also passed to createAliPayOrder as its own argument, separate from the
            // full array in the body.
            orderId = orderIds.get(0);
            for (String order : orderIds) {
                array.add(order);
            }
        }
        // With ids ["A","B"], the body becomes {"from":..., "orderid":["A","B"]} and orderId is
        // "A".
        json.add("orderid", array);
        LogUtils.debug("支付宝支付信息参数",json.toString());
        return tokenRequest.createAliPayOrder(json, orderId);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
    }
}
