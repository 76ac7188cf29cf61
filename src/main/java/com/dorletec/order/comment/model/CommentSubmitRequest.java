/*
 * Submits comments for an order's goods as one JSON body. The fields are set first
 * (CommentModelImpl copies them from a form map). buildObservable then packs them, together with
 * the images array, into a JsonObject and sends it through OrderApi.addComment. The settlement id
 * also goes in as a separate argument, and BaseJsonRequestObserver carries the result to the
 * callback.
 */
package com.dorletec.order.comment.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class CommentSubmitRequest extends BaseJsonRequestObserver {

    private String idType;

    private String goodsIds;

    private String cc;

    private String clevel;

    private String ordersettlementid;

    private JsonArray images;

    public CommentSubmitRequest(RxAppCompatActivity context, ResultCallback resultCallback) {
        super(context, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        // Gson's addProperty stores JsonNull for a null String value, so unset fields still appear
        // as keys in the object.
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("idtype", getIdType());
        paramsJson.addProperty("goodsids", getGoodsIds());
        paramsJson.addProperty("cc", getCc());
        paramsJson.addProperty("clevel", getClevel());
        paramsJson.addProperty("ordersettlementid", getOrdersettlementid());
        // JsonObject.add with a null array likewise stores JsonNull under images.
        paramsJson.add("images", getImages());
        // ordersettlementid is sent twice: once inside the body and once as its own argument to
        // addComment.
        return orderApi.addComment(paramsJson, getOrdersettlementid());
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getOrdersettlementid() {
        return ordersettlementid;
    }

    public void setOrdersettlementid(String ordersettlementid) {
        this.ordersettlementid = ordersettlementid;
    }

    public JsonArray getImages() {
        return images;
    }

    public void setImages(JsonArray images) {
        this.images = images;
    }
}
