/*
 * Builds one page request for the invite record list. The caller sets the page size, page number
 * and status, then buildObservable puts them in a map under the keys pagesize, curpage and status
 * and passes that map to UserApi.getInviteList.
 */
package com.dorletec.main.user.userinvite.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class InviteRecordRequest extends BaseRequestObserver<InviteRecordBean> {

    private String pageSize;
    private String curPage;
    private String status;

    public InviteRecordRequest(RxAppCompatActivity activity, boolean loadmore, ResultCallback callback) {
        super(activity, callback);
        // A refresh (loadmore false) passes true to setShowLoading, and a load-more passes false.
        setShowLoading(!loadmore);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi api = retrofit.create(UserApi.class);
        // The map is filled when the observable is built, so all three setters must run before
        // execution, and any value left unset is put in as null.
        Map<String,String> params = new HashMap<>();
        params.put("pagesize",getPageSizeParam());
        params.put("curpage",getCurPage());
        params.put("status",getStatus());
        return api.getInviteList(params);
    }

    public String getPageSizeParam() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
