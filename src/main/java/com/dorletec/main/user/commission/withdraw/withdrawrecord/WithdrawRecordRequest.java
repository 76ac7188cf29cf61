/*
 * Builds the withdrawal record list request as a Retrofit call from a string map holding the user
 * token, status filter, page size and current page. Each value is set through its setter before
 * the call is built, and the reply is typed as WithdrawRecordBean.
 */
package com.dorletec.main.user.commission.withdraw.withdrawrecord;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 提现记录网络请求类
 */

public class WithdrawRecordRequest extends BaseRequestObserver<WithdrawRecordBean> {

    /**
     * 用户唯一标识
     */
    private String tk;

    /**
     * 状态
     * 10	审核中
     * 20	提现失败
     * 30	提现成功
     */
    private String status;

    /**
     * 分页——每页显示的条数
     */
    private String pagesize;

    /**
     * 分页——当前页
     */
    private String curpage;

    public WithdrawRecordRequest(RxAppCompatActivity view, boolean isLoadMore, ResultCallback resultCallback) {
        super(view, resultCallback);
        // Load-more requests run without the loading indicator; only first loads and refreshes
        // show it.
        setShowLoading(!isLoadMore);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi api = retrofit.create(UserApi.class);
        // Fields are read at call time, so the setters must run before this method. All four keys
        // are added on every call.
        Map<String, String> params = new HashMap<>();
        params.put("tk", getToken());
        params.put("status", getStatus());
        params.put("pagesize", getPagesize());
        params.put("curpage", getCurPage());
        return api.getWithdrawRecords(params);
    }

    public String getToken() {
        return tk;
    }

    /**
     * The setter and getter names differ from the stored field, whose name tk is also the map key.
     */
    public void setToken(String token) {
        tk = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPageSize(String pageSize) {
        this.pagesize = pageSize;
    }

    public String getCurPage() {
        return curpage;
    }

    public void setCurPage(String curPage) {
        this.curpage = curPage;
    }
}
