/*
 * Asks for an email verification code: buildObservable puts the address under the JSON key email
 * and returns the AccountApi.sendEmailVcode call, so setEmail must run before the request
 * executes.
 */
package com.dorletec.account.accountinfo.request;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class EmailCodeRequest extends BaseJsonRequestObserver {
    private String email;

    public EmailCodeRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);
        JsonObject jObj = new JsonObject();
        // An unset email is added as a JSON null element.
        jObj.addProperty("email", this.getEmail());

        return api.sendEmailVcode(jObj);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
