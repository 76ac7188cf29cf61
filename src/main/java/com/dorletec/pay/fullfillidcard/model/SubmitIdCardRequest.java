/*
 * Builds the POST for ID-card authentication. It sends a Gson JsonObject body of five string
 * fields and repeats orderid as the ordersettlementid query parameter. Because it extends
 * BaseJsonApi rather than BaseResultApi, the callback gets the reply as a raw JSONObject, not a
 * typed bean.
 */
package com.dorletec.pay.fullfillidcard.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonApi;
import com.dorletec.pay.PayApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * Posts the receiver's ID details. All fields must be set before execution; buildObservable reads
 * them only when building the request.
 */
public class SubmitIdCardRequest extends BaseJsonApi {

    private String idcard;
    private String name;
    private String phone;
    private String addrid;
    private String orderid;

    public SubmitIdCardRequest(RxAppCompatActivity activity, ResultCallback<JSONObject> callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        PayApi payApi = retrofit.create(PayApi.class);
        // The body keys match the server's field names. Gson's addProperty stores a null String as
        // JSON null, so an unset field is still sent, as null.
        JsonObject body = new JsonObject();
        body.addProperty("idcard", getIdcard());
        body.addProperty("name", getName());
        body.addProperty("phone", getPhone());
        body.addProperty("addrid", getAddrid());
        body.addProperty("orderid", getOrderid());
        // orderid goes out twice: once in the body and once as the ordersettlementid query
        // parameter.
        return payApi.submitIdCardAuth(body, getOrderid());
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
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

    public String getAddrid() {
        return addrid;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
