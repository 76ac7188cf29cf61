/*
 * Request for one page of followed goods, built through UserApi.getFollowedProducts from the page
 * and page-size strings; both stay null until the model sets them before execution. An append
 * request turns the loading indicator off, and a first-page request turns it on.
 */
package com.dorletec.main.user.attention.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 关注列表
 *
 */

public class AttentionListRequest extends BaseRequestObserver<AttentionListBean> {

    private String page;
    private String pageSize;

    public AttentionListRequest(RxAppCompatActivity context, boolean isAppend, ResultCallback callback) {
        super(context, callback);
        if(isAppend) {
            setShowLoading(false);
        } else {
            setShowLoading(true);
        }
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi api = retrofit.create(UserApi.class);
        return api.getFollowedProducts(getPage(), getPageSizeParam());
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSizeParam() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
