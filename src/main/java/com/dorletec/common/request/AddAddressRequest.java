/*
 * Sends a new delivery address. The caller sets the fields through setters, and when
 * buildObservable runs it builds a JSON body from their current values and passes it to
 * CommonApi.addReceiptAd. The body is read at that moment, so all setters must be called before
 * then; a later setter has no effect on a body that is already built.
 */
package com.dorletec.common.request;

import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//新增收货地址
public class AddAddressRequest extends BaseJsonRequestObserver {

    private String name;
    private String phone;
    private String provid;
    private String cityid;
    private String countyid;
    private String addr;
    private String idcard;
    private String isdefault;

    public AddAddressRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        // The parent constructor adds the token interceptor, so this request carries it.
        super(activity, resultCallback);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvid(String provid) {
        this.provid = provid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(CommonApi.class).addReceiptAd(body());
    }

    /** 收货地址的各项 */
    JsonObject body() {
        // A fresh object is made on each call; addProperty with a null value stores a JSON null
        // under that key.
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("name", name);
        requestObject.addProperty("phone", phone);
        requestObject.addProperty("provid", provid);
        requestObject.addProperty("cityid", cityid);
        requestObject.addProperty("countyid", countyid);
        requestObject.addProperty("addr", addr);
        requestObject.addProperty("idcard", idcard);
        // isdefault goes out as the string it was given, not as a boolean.
        requestObject.addProperty("isdefault", isdefault);
        return requestObject;
    }
}
