/*
 * Builds the JSON body for the getConfirmOrder call from the pick flag, the group code and an
 * optional goods list, all set through setters before the request runs.
 * ConfirmOrderRequestHandler.requestConfirmOrder fills these from a Bundle and then executes the
 * request.
 */
package com.dorletec.goods.confirmorder.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;

/**
 * 确认订单接口请求
 */

public class ConfirmOrderRequest extends BaseRequestObserver<ConfirmOrderBean> {

    /**
     * Sent under the key ispick; the handler only ever sets the string "1" or "0".
     */
    private String isPick;//是否自取
    private String groupcode;//团代码
    private List<CartChildItemBean> goodsList;

    public ConfirmOrderRequest(RxAppCompatActivity act, ResultCallback resultCallback) {
        super(act, resultCallback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ispick", getIsPick());
        jsonObject.addProperty("groupcode", getGroupcode());
        // When no goods list has been set, the goods key is left out of the body entirely; an
        // empty list still produces an empty array.
        if (goodsList != null) {
            JsonArray jsonArray = new JsonArray();
            for (CartChildItemBean item : goodsList) {
                JsonObject obj = new JsonObject();
                obj.addProperty("itemid", item.getItemid());
                obj.addProperty("type", item.getType());
                // The cart item's purchasenum is sent under the key buycount, one object per item
                // in list order.
                obj.addProperty("buycount", item.getPurchasenum());
                jsonArray.add(obj);
            }
            jsonObject.add("goods", jsonArray);
        }
        return api.getConfirmOrder(jsonObject);
    }

    public String getIsPick() {
        return isPick;
    }

    public void setIsPick(String isPick) {
        this.isPick = isPick;
    }

    public String getGroupcode() {
        return groupcode;
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public void setGoods(List<CartChildItemBean> list) {
        this.goodsList = list;
    }
}
