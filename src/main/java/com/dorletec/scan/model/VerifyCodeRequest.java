/*
 * Sends a verification code check: callers set type and vcode, then buildObservable wraps both
 * values in a JSON object and passes it to ScanApi.verifyCode.
 */
package com.dorletec.scan.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.scan.ScanApi;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class VerifyCodeRequest extends BaseJsonRequestObserver {
    private String type;
    private String vcode;

    public VerifyCodeRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        ScanApi service = retrofit.create(ScanApi.class);
        JsonObject jsonObject = new JsonObject();
        // Both values are read when the observable is built, so the setters must run before
        // execution; Gson adds a null value as a JSON null.
        jsonObject.addProperty("type", getType());
        jsonObject.addProperty("vcode", getVcode());
        return service.verifyCode(jsonObject);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
