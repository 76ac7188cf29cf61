/*
 * Carries an account, a verification code and a new password to AccountApi.addMobileToAccount: the
 * four setters fill the fields and buildObservable copies them into one JSON body, so all four
 * must be set before the request executes.
 */
package com.dorletec.account.accountinfo.request;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class PasswordResetRequest extends BaseJsonRequestObserver {

    /**
     * Sent as tk; AccountInfoApiImpl fixes it at "3".
     */
    private String tk;
    private String account;
    private String vcode;
    private String newPassword;

    public PasswordResetRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);
        JsonObject jObj = new JsonObject();
        // The fields map to the JSON keys tk, account, vcode and newpwd; newPassword is the only
        // one renamed, and any unset field becomes a JSON null element.
        jObj.addProperty("tk", this.getTk());
        jObj.addProperty("account", this.getAccount());
        jObj.addProperty("vcode", this.getVcode());
        jObj.addProperty("newpwd", this.getNewPassword());

        return api.addMobileToAccount(jObj);
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
