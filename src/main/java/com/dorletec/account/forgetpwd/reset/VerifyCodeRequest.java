/*
 * Request for the code-check step. It posts the phone number and SMS code as JSON to
 * AccountApi.findPassword and gives the resulting Observable to its base observer. Both fields are
 * read when buildObservable runs, not at construction.
 */
package com.dorletec.account.forgetpwd.reset;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class VerifyCodeRequest extends BaseJsonRequestObserver {
    private String phone;
    private String code;

    public VerifyCodeRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi accountApi = retrofit.create(AccountApi.class);
        // A field that was never set is still sent, as JSON null, because addProperty does not
        // omit null values.
        JsonObject params = new JsonObject();
        params.addProperty("phonenum", getPhone());
        params.addProperty("identifyingcode", getCode());
        return accountApi.findPassword(params);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
