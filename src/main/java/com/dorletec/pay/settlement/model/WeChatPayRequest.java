/*
 * Builds the call that creates a WeChat pay order for one or more order ids, posting to
 * createWechatPayOrder. It extends BaseJsonRequestObserver with no bean type, and
 * SettlementModelImpl gives it a ResultCallback<JSONObject>. from and orderIds must be set before
 * buildObservable reads them. The body has the form {"from": ..., "orderid": [ids...]}, and the
 * first id is also passed separately.
 */
package com.dorletec.pay.settlement.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.pay.PayApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;

public class WeChatPayRequest extends BaseJsonRequestObserver {

    private String from;
    private List<String> orderIds;

    public WeChatPayRequest(RxAppCompatActivity context, ResultCallback resultCallback) {
        super(context, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        PayApi tokenRequest = retrofit.create(PayApi.class);
        // Stays the empty string when no ids are set; in that case the orderid array is sent
        // empty.
        String orderId = "";
        JsonObject json = new JsonObject();
        json.addProperty("from", getFrom());
        JsonArray array = new JsonArray();
        if (orderIds != null && !orderIds.isEmpty()) {
            // The first id goes to createWechatPayOrder as its own argument, and the whole list still
            // goes in the body.
            orderId = orderIds.get(0);
            for (String order : orderIds) {
                array.add(order);
            }
        }
        json.add("orderid", array);
        LogUtils.debug("微信支付信息参数", json.toString());
        return tokenRequest.createWechatPayOrder(json, orderId);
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
