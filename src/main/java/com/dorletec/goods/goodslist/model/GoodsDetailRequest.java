/*
 * Fetches one goods detail by id through RecommendGoodsApi.getGoodsDetail; the JSON-based base
 * observer hands the reply to the callback.
 */
package com.dorletec.goods.goodslist.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class GoodsDetailRequest extends BaseJsonRequestObserver {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GoodsDetailRequest(RxAppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        // Turns the loading flag off for every detail request, whoever creates it.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(RecommendGoodsApi.class).getGoodsDetail(getId());
    }
}
