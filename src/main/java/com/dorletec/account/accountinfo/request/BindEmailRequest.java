/*
 * Confirms an email with its verification code: both setters must run before execution, and
 * buildObservable puts the values in one JSON body before returning the AccountApi.setAccountStep5
 * call.
 */
package com.dorletec.account.accountinfo.request;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class BindEmailRequest extends BaseJsonRequestObserver {
    private String email;
    private String emailVcode;

    public BindEmailRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);
        JsonObject jObj = new JsonObject();
        jObj.addProperty("email", this.getEmail());
        // The emailVcode field goes out under the key emailvercode, so the JSON name differs from
        // the setter's name.
        jObj.addProperty("emailvercode", this.getEmailVcode());

        return api.setAccountStep5(jObj);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVcode() {
        return emailVcode;
    }

    public void setEmailVcode(String emailVcode) {
        this.emailVcode = emailVcode;
    }
}
