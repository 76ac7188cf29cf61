/*
 * Sends a withdrawal application: the caller stores a JSON body with setParams, and
 * buildObservable passes that body to applyWithdraw on a Retrofit-created UserApi. The inherited
 * JSON observer base hands the outcome to the ResultCallback.
 */
package com.dorletec.main.user.commission.withdraw;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 申请提现
 */
public class CommissionSubmitRequest extends BaseJsonRequestObserver {
    private JsonObject params;

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public CommissionSubmitRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit mRetrofit) {
        // setParams must run before the request is built; if it has not, getParams returns null
        // and null is what applyWithdraw receives.
        return mRetrofit.create(UserApi.class).applyWithdraw(getParams());
    }
}
