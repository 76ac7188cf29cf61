/*
 * Sends an arrival-notice request for one product. The caller fills the goods id, contact name,
 * phone and type through the setters, and buildObservable packs them into a single Gson JSON body
 * for CommonApi.notifyProductArrival. The setters must run before buildObservable; any field left
 * unset goes into the body as JSON null.
 */
package com.dorletec.common.request;

import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//到货通知：商品、联系人、手机号（tel 以 phone 发送）和类型
public class ArrivalNoticeRequest extends BaseJsonRequestObserver {

    private String goodsid;
    private String name;
    private String tel;
    private String type;

    public ArrivalNoticeRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("goodsid", goodsid);
        requestObject.addProperty("name", name);
        // The field is named tel, but its JSON key is phone, so renaming either side changes what
        // the server receives.
        requestObject.addProperty("phone", tel);
        requestObject.addProperty("type", type);
        return request.notifyProductArrival(requestObject);
    }
}
