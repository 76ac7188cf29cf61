/*
 * Queries the commission account. The caller stores a commission type, and buildObservable creates
 * the UserApi service from the given Retrofit and calls getCommissionAccount with that type, with
 * the result typed as CommissionBean.
 */
package com.dorletec.main.user.commission.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class CommissionRequest extends BaseRequestObserver<CommissionBean> {

    /**
     * CommissionApiImpl sets this to "3" before executing the request; if it is never set, null
     * goes to getCommissionAccount.
     */
    private String commissionType;

    public String getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(String commissionType) {
        this.commissionType = commissionType;
    }

    public CommissionRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(UserApi.class).getCommissionAccount(getCommissionType());
    }
}
