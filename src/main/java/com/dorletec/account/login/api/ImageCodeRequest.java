/*
 * Builds the request for a captcha image. The caller sets a type, and when the request is executed
 * buildObservable creates the AccountApi Retrofit service and calls getVcodeImage with that type.
 */
package com.dorletec.account.login.api;

import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ImageCodeRequest extends BaseJsonRequestObserver {

    private String type;

    public ImageCodeRequest(RxAppCompatActivity activity, ResultCallback
            resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);
        return api.getVcodeImage(getType());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
