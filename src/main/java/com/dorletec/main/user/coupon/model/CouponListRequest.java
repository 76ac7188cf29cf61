/*
 * Asks for one page of coupons of a given type through UserApi.getPrivilegeCards, sending the
 * type, current page and page size as a string map. The caller sets all three before execution,
 * and they are read when the observable is built. The page arrives as a CouponBean through the
 * callback given to the base observer.
 */
package com.dorletec.main.user.coupon.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 获取优惠券列表
 */

public class CouponListRequest extends BaseRequestObserver<CouponBean> {

    private String type;
    private String curPage;
    private String pageSize;

    public CouponListRequest(RxAppCompatActivity activity, boolean loadMore, ResultCallback resultCallback) {
        super(activity, resultCallback);
        // The loading indicator shows only for a first-page load; load-more requests run without
        // it.
        setShowLoading(!loadMore);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi userApi = retrofit.create(UserApi.class);
        // Every parameter stays a string, e.g. curpage "3" and pagesize "10"; a field that was
        // never set puts a null value into the map.
        Map<String, String> map = new HashMap<>();
        map.put("type", getType());
        map.put("curpage", getCurPage());
        // The value is read through getPageSizeParam but written through setPageSize. Both use the
        // same field.
        map.put("pagesize", getPageSizeParam());
        return userApi.getPrivilegeCards(map);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
