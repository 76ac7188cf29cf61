/*
 * Fetches a server dictionary for a type key: the caller sets the key with setType, and
 * buildObservable passes it to getDictionary on a Retrofit-created UserApi.
 */
package com.dorletec.main.user.commission.withdraw.selectbank;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 获取银行类型
 */
public class BankTypeRequest extends BaseJsonRequestObserver {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BankTypeRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit mRetrofit) {
        // setType must run before the request is built; an unset type passes null to
        // getDictionary.
        return mRetrofit.create(UserApi.class).getDictionary(getType());
    }
}
