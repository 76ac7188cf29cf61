/*
 * Implements each model call by building one request object, filling in its id or fields, and
 * handing it to the RequestManager2 singleton, which reports to the given callback. Every request
 * gets its activity from a single soft reference held since construction. The request class, not
 * the method name, fixes the endpoint: for example getOrderIdInfo ends in remindSend and
 * getOrderLog in buyAgain.
 */
package com.dorletec.order.orderdetails.model;

import com.dorletec.common.request.ConfigRequest;
import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.request.ShareDetailRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailsModelImpl implements OrderDetailsModel {

    /**
     * Being soft, this reference does not by itself keep the activity alive. Once it is cleared,
     * get() returns null and that null is passed to the request constructor.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public OrderDetailsModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void getOrderDetails(String settlementId, ResultCallback<OrderDetailsBean> callback) {
        // The id is set before execute, so it is in place when buildObservable reads it.
        OrderDetailsRequest request = new OrderDetailsRequest(activityRef.get(), callback);
        request.setOrderSettlementId(settlementId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getOrderBaseInfo(ResultCallback<JSONObject> callback) {
        ConfigRequest request = new ConfigRequest(activityRef.get(), true, callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getOrderSettlement(String settlementId, ResultCallback<JSONObject> callback) {
        // OrderSettlementInfoRequest sends this id to confirmReceipt.
        OrderSettlementInfoRequest request = new OrderSettlementInfoRequest(activityRef.get(), callback);
        request.setOrderSettlementId(settlementId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitReturnApply(Map<String, String> params, ResultCallback<JSONObject> callback) {
        // exchange is false, so ReturnApplyRequest sends this to cancelOrder, not applyRefunds.
        ReturnApplyRequest request = new ReturnApplyRequest(activityRef.get(), false, callback);
        // Map keys differ from field names: "orderId" becomes the settlement id and "note" becomes
        // the remark. A missing key leaves that field null.
        request.setOrderSettlementId(params.get("orderId"));
        request.setReason(params.get("reason"));
        request.setRemark(params.get("note"));

        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getShareInfo(String shareId, ResultCallback<GBShareBean> callback) {
        ShareDetailRequest request = new ShareDetailRequest(activityRef.get(), callback);
        request.setShareId(shareId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getOrderIdInfo(String settlementId, ResultCallback<JSONObject> callback) {
        // OrderActionRequest sends this id to remindSend with loading shown.
        OrderActionRequest request = new OrderActionRequest(activityRef.get(), callback);
        request.setOrderSettlementId(settlementId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getOrderInfo(String orderId, ResultCallback<JSONObject> callback) {
        // OrderIdRequest sends this id to deleteMyOrder.
        OrderIdRequest request = new OrderIdRequest(activityRef.get(), callback);
        request.setOrderId(orderId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getOrderLog(String settlementId, ResultCallback<JSONObject> callback) {
        // OrderSettlementRequest sends this id to buyAgain.
        OrderSettlementRequest request = new OrderSettlementRequest(activityRef.get(), callback);
        request.setOrderSettlementId(settlementId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getReturnProgress(String settlementId, ResultCallback<ReturnProgressBean> callback) {
        ReturnProgressRequest request = new ReturnProgressRequest(activityRef.get(), callback);
        request.setOrderSettlementId(settlementId);
        RequestManager2.getInstance().execute(request);
    }


}
