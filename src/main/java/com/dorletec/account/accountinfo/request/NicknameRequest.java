/*
 * Changes the nickname: buildObservable sends the value from setNickname under the JSON key
 * nickname through AccountApi.setAccountStep2, and an unset nickname is added as a JSON null
 * element.
 */
package com.dorletec.account.accountinfo.request;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class NicknameRequest extends BaseJsonRequestObserver {
    private String nickname;

    public NicknameRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);
        JsonObject jObj = new JsonObject();
        // No length or content check is made here; the string goes out as given.
        jObj.addProperty("nickname", this.getNickname());

        return api.setAccountStep2(jObj);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
