/*
 * Builds the Retrofit call that submits a return request for one goods entry of a settlement
 * order. Callers fill the string fields through the setters, then the request base class calls
 * buildObservable with a Retrofit instance. That method packs the fields into a Gson JsonObject
 * and passes it, together with the settlement id, to OrderApi.applyReturnGoods. A field left unset
 * is stored in the body as a JSON null element.
 */
package com.dorletec.order.returnapply.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ReturnApplyItemRequest extends BaseJsonRequestObserver {

    public ReturnApplyItemRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        JsonObject params = new JsonObject();
        params.addProperty("ordersettlementid", getOrdersettlementid());
        params.addProperty("status", getStatus());
        params.addProperty("cargo", getCargo());
        params.addProperty("reason", getReason());
        params.addProperty("rnote", getRemark());
        // goodsid is always a one-element array, so this request covers exactly one item; for
        // example entryId "7" and gid "42" yield goodsid [{"eid":"7","gid":"42"}].
        JsonArray goods = new JsonArray();
        JsonObject good = new JsonObject();
        good.addProperty("eid", getEntryId());
        good.addProperty("gid", getGid());
        goods.add(good);
        params.add("goodsid", goods);
        // The settlement id travels both inside the body and as a separate argument to
        // applyReturnGoods.
        return orderApi.applyReturnGoods(params, getOrdersettlementid());
    }

    private String ordersettlementid;

    public String getOrdersettlementid() {
        return ordersettlementid;
    }

    public void setOrdersettlementid(String ordersettlementid) {
        this.ordersettlementid = ordersettlementid;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String cargo;

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String entryId;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    private String gid;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
