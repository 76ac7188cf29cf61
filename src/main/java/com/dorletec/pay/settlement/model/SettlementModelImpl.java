/*
 * Implements SettlementModel by filling one request object per call and handing it to the
 * RequestManager2 singleton to execute. Each request is bound to an activity held through a
 * SoftReference, so the model does not keep the activity strongly reachable. If the activity has
 * been cleared, get() returns null and that null is what the request receives. Both payment
 * methods use the same from value and pass the caller's id list through unchanged.
 */
package com.dorletec.pay.settlement.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONObject;

public class SettlementModelImpl implements SettlementModel {

    private SoftReference<RxAppCompatActivity> activityRef;

    public SettlementModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void submitSettlement(String source,
                                 SubmitOrderBean parent,
                                 ResultCallback<SettlementBean> callback) {
        SettlementRequest request = new SettlementRequest(activityRef.get(), callback);
        request.setSource(source);
        // Only the order ids are taken from the SubmitOrderBean. Each id becomes an object
        // {"orderid": id} in the array, and the first id also becomes the settlement id. With
        // orders A and B, the list is [{"orderid":"A"},{"orderid":"B"}] and the settlement id is
        // "A".
        List<SubmitOrderBean.ListBean> orderIds = parent.getList();
        JsonArray array = new JsonArray();
        String orderid = "";
        // A null or empty list leaves the array empty and the settlement id as the empty string.
        if (orderIds != null && !orderIds.isEmpty()) {
            orderid = orderIds.get(0).getOrderid();
            JsonObject json;
            for (SubmitOrderBean.ListBean order : orderIds) {
                json = new JsonObject();
                json.addProperty("orderid", order.getOrderid());
                array.add(json);
            }
        }
        request.setOrderList(array);
        request.setOrdersettlementid(orderid);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void requestAliPayInfo(List<String> orderIds, ResultCallback<AliPayBean> callback) {
        AliPayInfoRequest request = new AliPayInfoRequest(activityRef.get(), callback);
        request.setFrom("3");
        request.setOrderIds(orderIds);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void requestWeChatInfo(List<String> orderIds, ResultCallback<JSONObject> callback) {
        WeChatPayRequest request = new WeChatPayRequest(activityRef.get(), callback);
        request.setFrom("3");
        request.setOrderIds(orderIds);
        RequestManager2.getInstance().execute(request);
    }
}
