/*
 * Requests a product's promotion data by passing the goods id as the single argument to
 * RecommendGoodsApi.getPromotion, with the response typed as PromotionBean.
 */
package com.dorletec.goods.goodsdetails.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class PromotionModel extends BaseRequestObserver<PromotionBean> {
    private String goodsId;
    public String getGoodsId() {
        return goodsId;
    }
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
    /**
     * Passes false to setShowLoading. The goods id is not a constructor argument, so setGoodsId
     * must be called before the model is executed.
     */
    public PromotionModel(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(false);
    }
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        return api.getPromotion(getGoodsId());
    }
}
