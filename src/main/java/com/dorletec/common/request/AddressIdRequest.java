/*
 * Sends a single address id to CommonApi.deleteReceiptAd in the body {"addrid": id}. The id is
 * read when the base observer calls buildObservable, so set it through setAddressId beforehand.
 */
package com.dorletec.common.request;

import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//删除收货地址
public class AddressIdRequest extends BaseJsonRequestObserver {

    private String addressId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public AddressIdRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        // Uses the same "addrid" key as AddressDetailRequest. A later setAddressId affects only
        // bodies built after it.
        requestObject.addProperty("addrid",getAddressId());
        return request.deleteReceiptAd(requestObject);
    }

}
