/*
 * Builds the add-to-cart body and returns the observable from CommonApi.addToShoppingCart. The
 * caller sets item id, type and buy count through the setters before the base observer calls
 * buildObservable. The three values are wrapped as one object inside a "goods" array.
 */
package com.dorletec.common.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//加入购物车
public class AddCartRequest extends BaseJsonRequestObserver {

    private String itemId;//商品ID
    private String type;//活动类型
    private String buyCount;//购买数量

    public AddCartRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        // The loading flag is switched on for this request.
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        JsonArray goodsArr = new JsonArray();
        JsonObject obj = new JsonObject();
        // Each value goes in as a string, and a null field becomes a JSON null member. For
        // example, item "12", type "1" and count "2" give
        // {"goods":[{"type":"1","itemid":"12","buycount":"2"}]}.
        obj.addProperty("type", getType());
        obj.addProperty("itemid", getItemId());
        obj.addProperty("buycount", getBuyCount());
        // Only one goods entry is built here, so the array always has length one.
        goodsArr.add(obj);
        requestObject.add("goods", goodsArr);
        // The body is logged before the call is made.
        LogUtils.debug("加入购物车参数", requestObject.toString());
        return request.addToShoppingCart(requestObject);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }
}
