/*
 * Changes the gender: buildObservable sends the value from setGender, unchanged, under the JSON
 * key gender through AccountApi.setAccountStep6.
 */
package com.dorletec.account.accountinfo.request;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class GenderRequest extends BaseJsonRequestObserver {
    private String gender;

    public GenderRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);
        JsonObject jObj = new JsonObject();
        // The string is passed on as given; no gender value is checked here, and an unset one
        // becomes a JSON null element.
        jObj.addProperty("gender", this.getGender());

        return api.setAccountStep6(jObj);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
