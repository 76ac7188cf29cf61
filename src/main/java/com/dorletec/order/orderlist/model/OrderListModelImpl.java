/*
 * Implements OrderListModel by building one request object per call, setting its parameters and
 * handing it to the RequestManager2 singleton; results reach the caller only through the
 * ResultCallback passed in. Every request gets the activity read from a SoftReference, which
 * returns null once the activity has been collected. The two list methods also share a page
 * counter for each type, so the page a call asks for depends on earlier calls for the same type.
 */
package com.dorletec.order.orderlist.model;

import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.request.ShareDetailRequest;
import com.dorletec.common.request.UserCountRequest;
import com.dorletec.order.orderdetails.model.OrderActionRequest;
import com.dorletec.order.orderdetails.model.OrderIdRequest;
import com.dorletec.order.orderdetails.model.OrderSettlementInfoRequest;
import com.dorletec.order.orderdetails.model.OrderSettlementRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单列表ModelImpl
 */
public class OrderListModelImpl implements OrderListModel {

    /**
     * A soft reference, so this model does not by itself keep the activity alive; each request
     * reads it when it is built.
     */
    private SoftReference<RxAppCompatActivity> activityRef;
    /**
     * One page counter per list type (tab), shared by both list methods. A type not loaded yet
     * counts as 0, so a load-more before any first load asks for page 1. Example: first load gives
     * 1, then load-more gives 2 and 3, whatever other types asked for in between.
     */
    private Map<String, Integer> pages = new HashMap<>();


    public OrderListModelImpl(RxAppCompatActivity context) {
        this.activityRef = new SoftReference<>(context);
    }


    @Override
    public void loadUserCount(ResultCallback<UserCountBean> callback) {
        // UserCountRequest gets only the activity and the callback; no parameters are set.
        UserCountRequest userCountRequest = new UserCountRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(userCountRequest);
    }

    @Override
    public void loadOrderList(String type, boolean isLoadMore, ResultCallback<OrderListBean> callback) {
        // isLoadMore is also passed to the request, which uses it to decide whether to show the
        // loading indicator.
        OrderListRequest request = new OrderListRequest(activityRef.get(), isLoadMore, callback);
        request.setOrderstatus(type);
        if (isLoadMore) {
            // The counter must be updated before setCurPage reads it below. A first-page load
            // resets it to 1 whatever it held, for example 4 back to 1. The counter is never
            // rolled back here, whatever the request's result.
            pages.put(type, pages.containsKey(type) ? pages.get(type) + 1 : 1);
        } else {
            pages.put(type, 1);
        }
        request.setCurPage(String.valueOf(pages.get(type)));
        // Every list request asks for 10 orders per page.
        request.setPageSize("10");
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadGroupBuyOrderList(String type, boolean isLoadMore, ResultCallback<OrderListBean> callback) {
        // Fully qualified because the group-buy request class has the same simple name as this
        // package's OrderListRequest.
        com.dorletec.order.gborderlist.OrderListRequest request = new com.dorletec.order.gborderlist.OrderListRequest(activityRef.get(), isLoadMore, callback);
        request.setOrderstatus(type);
        // Same counters as loadOrderList, so switching between the two continues a type's
        // numbering until a first-page load resets it to 1.
        if (isLoadMore) {
            pages.put(type, pages.containsKey(type) ? pages.get(type) + 1 : 1);
        } else {
            pages.put(type, 1);
        }
        request.setCurPage(String.valueOf(pages.get(type)));
        request.setPageSize("10");
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadOrderExpress(String orderSettlementId, ResultCallback<JSONObject> callback) {
        OrderActionRequest orderActionRequest = new OrderActionRequest(activityRef.get(), callback);
        orderActionRequest.setOrderSettlementId(orderSettlementId);
        RequestManager2.getInstance().execute(orderActionRequest);
    }

    @Override
    public void loadOrderDetail(String orderSettlementId, ResultCallback<JSONObject> callback) {
        OrderSettlementInfoRequest orderSettlementInfoRequest = new OrderSettlementInfoRequest(activityRef.get(), callback);
        orderSettlementInfoRequest.setOrderSettlementId(orderSettlementId);
        RequestManager2.getInstance().execute(orderSettlementInfoRequest);
    }

    @Override
    public void loadOrderInvoice(String orderSettlementId, ResultCallback<JSONObject> callback) {
        OrderIdRequest orderIdRequest = new OrderIdRequest(activityRef.get(), callback);
        // The settlement id is sent as the order id of OrderIdRequest.
        orderIdRequest.setOrderId(orderSettlementId);
        RequestManager2.getInstance().execute(orderIdRequest);

    }

    @Override
    public void loadOrderPayment(String orderSettlementId, ResultCallback<JSONObject> callback) {
        OrderSettlementRequest orderSettlementRequest = new OrderSettlementRequest(activityRef.get(), callback);
        orderSettlementRequest.setOrderSettlementId(orderSettlementId);
        RequestManager2.getInstance().execute(orderSettlementRequest);
    }

    @Override
    public void loadShareInfo(String shareId, ResultCallback<GBShareBean> callback) {
        // shareId is the only parameter; unlike the list calls, this touches no paging state.
        ShareDetailRequest request = new ShareDetailRequest(activityRef.get(), callback);
        request.setShareId(shareId);
        RequestManager2.getInstance().execute(request);
    }
}
