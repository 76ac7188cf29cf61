/*
 * Describes one page request for the order list. The caller sets the status, the page and the page
 * size, and buildObservable then turns them into the parameters of OrderApi.getMyOrderList.
 */
package com.dorletec.order.orderlist.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 订单列表请求
 */
public class OrderListRequest extends BaseRequestObserver<OrderListBean> {

    private String orderstatus; //订单状态
    private String curPage; //当前页数
    /**
     * Set through setPageSize and read through getPageSizeParam.
     */
    private String pageSize; //每页订单数

    public OrderListRequest(RxAppCompatActivity activity, boolean isLoadMore, ResultCallback<OrderListBean> callback) {
        super(activity, callback);
        // The loading indicator is shown for first-page loads and hidden for load-more.
        setShowLoading(!isLoadMore);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        // The values are read when the observable is built, so the setters must run before the
        // request is executed; a field that was never set goes into the map as null.
        Map<String, String> params = new HashMap<>();
        params.put("orderstatus", getOrderstatus());
        params.put("curpage", getCurPage());
        params.put("pagesize", getPageSizeParam());
        return orderApi.getMyOrderList(params);
    }


    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getPageSizeParam() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
