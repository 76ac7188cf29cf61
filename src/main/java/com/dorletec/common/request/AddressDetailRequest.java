/*
 * Wraps one address id as {"addrid": id} and returns the observable from
 * CommonApi.setDefaultReceiptAd for the base observer to run. Call setAddressId before
 * buildObservable, because the id is read only when the body is built.
 */
package com.dorletec.common.request;

import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//设置默认收货地址
public class AddressDetailRequest extends BaseJsonRequestObserver{

    private String addressId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public AddressDetailRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        // A null id becomes a JSON null value, not a missing key.
        requestObject.addProperty("addrid",getAddressId());
        return request.setDefaultReceiptAd(requestObject);
    }

}
