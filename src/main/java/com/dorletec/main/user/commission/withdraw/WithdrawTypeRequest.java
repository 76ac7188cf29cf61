/*
 * Fetches the available withdrawal types: buildObservable creates a UserApi from the given
 * Retrofit instance and returns its getWithdrawTypes call. The observer base is parameterised with
 * WithdrawTypedInfoBean, and results go to the ResultCallback.
 */
package com.dorletec.main.user.commission.withdraw;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 获取提现类型
 */
public class WithdrawTypeRequest extends BaseRequestObserver<WithdrawTypedInfoBean> {
    public WithdrawTypeRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit mRetrofit) {
        return mRetrofit.create(UserApi.class).getWithdrawTypes();
    }
}
