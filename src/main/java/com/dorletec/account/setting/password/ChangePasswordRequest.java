/*
 * Builds the change-password call: callers set the old and new password on the request, and when
 * the request runs, buildObservable packs both into a JSON body and returns the AccountApi
 * observable that carries it.
 */
package com.dorletec.account.setting.password;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ChangePasswordRequest extends BaseJsonRequestObserver {

    private String oldPwd;
    private String newPwd;

    public ChangePasswordRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi apiService = retrofit.create(AccountApi.class);

        // Reads through the getters at build time, so both setters must be called before the
        // request runs; an unset field is passed on as null.
        JsonObject param = new JsonObject();
        param.addProperty("oldpwd", getOldPwd());
        param.addProperty("newpwd", getNewPwd());

        return apiService.setAccountStep4(param);
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
