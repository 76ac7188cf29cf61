/*
 * Edits a saved delivery address. It takes the JSON body built by AddAddressRequest's body(), adds
 * the address id, and sends the result to CommonApi.editReceiptAd instead of the add endpoint.
 */
package com.dorletec.common.request;

import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//修改收货地址：与新增相同的各项，另带地址id
public class UpdateAddressRequest extends AddAddressRequest {

    private String addrid;

    public UpdateAddressRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        JsonObject requestObject = body();
        // addrid is added last, on top of the inherited fields; if setAddrid was never called, it
        // goes in as JSON null.
        requestObject.addProperty("addrid", addrid);
        return retrofit.create(CommonApi.class).editReceiptAd(requestObject);
    }
}
