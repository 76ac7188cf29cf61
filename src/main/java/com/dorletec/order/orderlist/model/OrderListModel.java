/*
 * Declares the data operations behind the order screens; each one takes its argument and a
 * ResultCallback through which the loaded result is handed back.
 */
package com.dorletec.order.orderlist.model;

import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

/**
 * 订单列表Model
 */
public interface OrderListModel {
    void loadUserCount(ResultCallback<UserCountBean> callback);
    /**
     * isLoadMore asks for the next page of the given type; false starts again from the first page.
     */
    void loadOrderList(String type, boolean isLoadMore, ResultCallback<OrderListBean> callback);
    void loadGroupBuyOrderList(String type, boolean isLoadMore, ResultCallback<OrderListBean> callback);
    void loadOrderExpress(String orderSettlementId, ResultCallback<JSONObject> callback);
    void loadOrderDetail(String orderSettlementId, ResultCallback<JSONObject> callback);
    void loadOrderInvoice(String orderSettlementId, ResultCallback<JSONObject> callback);
    void loadOrderPayment(String orderSettlementId, ResultCallback<JSONObject> callback);
    void loadShareInfo(String shareId, ResultCallback<GBShareBean> callback);
}
