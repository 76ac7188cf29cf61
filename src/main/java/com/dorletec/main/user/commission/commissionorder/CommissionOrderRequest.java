/*
 * Builds the commission order list call by creating the UserApi service from the given Retrofit
 * and passing token, status, type, page size and current page as a string map to
 * getCommissionOrders. The constructor hides the loading indicator for load-more requests.
 */
package com.dorletec.main.user.commission.commissionorder;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * Request for one page of commission orders. The fields are read only when buildObservable runs, so
 * every setter must be called before the request starts.
 */
public class CommissionOrderRequest extends BaseRequestObserver<CommissionOrderBean> {

    /**
     * Sent under the "tk" parameter.
     */
    private String token;
    private String status;
    private String type;
    private String pageSize;
    private String curPage;

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi api = retrofit.create(UserApi.class);
        // HashMap accepts null values, so an unset field, such as a null status or type for "all",
        // is put into the map as a null entry.
        Map<String, String> params = new HashMap<>();
        params.put("tk", getToken());
        params.put("status", getStatus());
        params.put("type", getType());
        params.put("pagesize", getPageSizeParam());
        params.put("curpage", getCurPage());
        return api.getCommissionOrders(params);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageSizeParam() {
        return pageSize;
    }

    /**
     * Fills the field that getPageSizeParam returns for the "pagesize" parameter.
     */
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public CommissionOrderRequest(RxAppCompatActivity context, boolean loadMore, ResultCallback result) {
        super(context, result);
        // The loading indicator shows for initial loads and refreshes and is hidden for load-more,
        // e.g. loadMore true gives setShowLoading(false).
        setShowLoading(!loadMore);
    }
}
