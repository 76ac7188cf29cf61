/*
 * Declares the asynchronous order operations used by the order-details screens. Each method takes
 * its inputs and a ResultCallback that receives the typed result or an error, and returns nothing.
 * OrderDetailsModelImpl, in the same package, builds one request object per call.
 */
package com.dorletec.order.orderdetails.model;

import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

public interface OrderDetailsModel {

    void getOrderDetails(String settlementId, ResultCallback<OrderDetailsBean> callback);

    void getOrderBaseInfo(ResultCallback<JSONObject> callback);

    void getOrderSettlement(String settlementId, ResultCallback<JSONObject> callback);

    /**
     * The implementation in this package reads the keys "orderId", "reason" and "note" from
     * params.
     */
    void submitReturnApply(Map<String, String> params, ResultCallback<JSONObject> callback);

    void getShareInfo(String shareId, ResultCallback<GBShareBean> callback);

    void getOrderIdInfo(String settlementId, ResultCallback<JSONObject> callback);

    void getOrderInfo(String orderId, ResultCallback<JSONObject> callback);

    void getOrderLog(String settlementId, ResultCallback<JSONObject> callback);

    void getReturnProgress(String settlementId, ResultCallback<ReturnProgressBean> callback);
}
