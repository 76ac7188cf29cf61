/*
 * Carries pick-up contact fields that are set before execution, then packs them into a JSON body
 * for the updatePickInfo API call. SelectAddressModelImpl fills all three fields from a Bundle
 * before executing the request.
 */
package com.dorletec.goods.selectaddress.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class UpdatePickInfoRequest extends BaseJsonRequestObserver {
    private String name;
    private String phone;
    private String pickid;

    public UpdatePickInfoRequest(RxAppCompatActivity activity, ResultCallback subscriber) {
        super(activity, subscriber);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        // The body is built from the fields at build time, so a setter called after that has no
        // effect on the call. Gson's addProperty stores a null String as JSON null, so unset
        // fields are sent as null rather than being left out.
        JsonObject obj = new JsonObject();
        obj.addProperty("pickid", getPickid());
        obj.addProperty("name", getName());
        obj.addProperty("phone", getPhone());
        return api.updatePickInfo(obj);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPickid() {
        return pickid;
    }

    public void setPickid(String pickid) {
        this.pickid = pickid;
    }
}
