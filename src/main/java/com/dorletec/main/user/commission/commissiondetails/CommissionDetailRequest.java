/*
 * Fetches the details of one commission order. The caller stores the order id through setOrderId.
 * When buildObservable runs, it creates the UserApi service from the given Retrofit and calls
 * getCommissionOrderInfo with that id, and the result is typed as CommissionDetailsBean.
 */
package com.dorletec.main.user.commission.commissiondetails;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class CommissionDetailRequest extends BaseRequestObserver<CommissionDetailsBean> {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public CommissionDetailRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    /**
     * The order id is read only here, through getOrderId, so setOrderId must run before the
     * request is executed; if it never runs, a null id goes to the call.
     */
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(UserApi.class).getCommissionOrderInfo(getOrderId());
    }
}
