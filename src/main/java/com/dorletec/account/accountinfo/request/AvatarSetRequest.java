/*
 * Sends the uploaded picture key to the server: buildObservable wraps imageId in a JSON body under
 * the key imageid and returns the AccountApi.setAccountStep7 call for it, so setImageId must be
 * called before the request runs.
 */
package com.dorletec.account.accountinfo.request;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class AvatarSetRequest extends BaseJsonRequestObserver {
    private String imageId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public AvatarSetRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);
        JsonObject jObj = new JsonObject();
        jObj.addProperty("imageid", this.getImageId());

        return api.setAccountStep7(jObj);
    }
}
