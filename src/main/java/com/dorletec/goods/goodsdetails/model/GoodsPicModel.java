/*
 * Requests a product's own detail pictures by passing the goods id as the single argument to
 * RecommendGoodsApi.getGoodsPic, and returns raw JSON.
 */
package com.dorletec.goods.goodsdetails.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class GoodsPicModel extends BaseJsonRequestObserver {
    private String goodsId;
    /**
     * This is the only picture request here that passes true to setShowLoading. The error flag,
     * timeout 600 and method name "goodsPic" are fixed.
     */
    public GoodsPicModel(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(true);
        setShowError(true);
        setTimeout(600);
        setMethodName("goodsPic");
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        return api.getGoodsPic(getGoodsId());
    }

    public String getGoodsId() {
        return goodsId;
    }
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
