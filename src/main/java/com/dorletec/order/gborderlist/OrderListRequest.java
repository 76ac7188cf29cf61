/*
 * Builds the paged group-order list request. The caller sets the status, page and page size as
 * strings. buildObservable then puts them into a map under the keys orderstatus, curpage and
 * pagesize and passes it to OrderApi.getMyGroupOrderList. The lifecycle and callback are handed to
 * the base observer.
 */
package com.dorletec.order.gborderlist;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.order.orderlist.model.OrderListBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class OrderListRequest extends BaseRequestObserver<OrderListBean> {

    private String orderstatus;

    private String curPage;

    private String pageSize;

    public OrderListRequest(RxAppCompatActivity lifecycle, boolean preventDuplicate, ResultCallback callback) {
        super(lifecycle, callback);
        // When preventDuplicate is true, the loading indicator is turned off; when it is false,
        // the indicator is shown.
        setShowLoading(!preventDuplicate);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        // The fields are read only when the observable is built, so the setters must run before
        // the request starts, and unset fields go into the map as null.
        Map<String, String> map = new HashMap<>();

        map.put("orderstatus", getOrderstatus());
        map.put("curpage", getCurPage());
        map.put("pagesize", getPageSizeParam());

        return orderApi.getMyGroupOrderList(map);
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

    /**
     * Stores into pageSize, which is what getPageSizeParam reads for the "pagesize" key.
     */
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
