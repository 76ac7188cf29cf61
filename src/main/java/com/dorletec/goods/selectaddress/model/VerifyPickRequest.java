/*
 * Builds the verify-pick request body from the shared cart cache in AppCache.cartItems. Each cart
 * item becomes an object with itemid, type and buycount, and these objects are collected under
 * "goods". The response is parsed as a VerifyPickBean for the caller's callback.
 */
package com.dorletec.goods.selectaddress.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class VerifyPickRequest extends BaseRequestObserver<VerifyPickBean> {

    public VerifyPickRequest(RxAppCompatActivity activity, ResultCallback subscriber) {
        super(activity, subscriber);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        JsonObject param = new JsonObject();
        // If the cache is null, an empty object {} is sent with no "goods" key. An empty cache
        // list instead sends "goods": [].
        if (AppCache.cartItems != null) {
            JsonArray goodsArr = new JsonArray();
            for (CartChildItemBean bean : AppCache.cartItems) {
                JsonObject obj = new JsonObject();
                obj.addProperty("itemid", bean.getItemid());
                obj.addProperty("type", bean.getType());
                // The body's buycount is taken from the item's purchasenum.
                obj.addProperty("buycount", bean.getPurchasenum());
                goodsArr.add(obj);
            }
            param.add("goods", goodsArr);
        }
        return api.verifyPick(param);
    }
}
