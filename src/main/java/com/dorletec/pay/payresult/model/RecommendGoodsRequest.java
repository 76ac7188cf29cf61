/*
 * Builds the recommended-goods request: buildObservable creates the PayApi service from the given
 * Retrofit and calls fetchRecommendGoods with the stored goods id.
 */
package com.dorletec.pay.payresult.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.pay.PayApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class RecommendGoodsRequest extends BaseRequestObserver<RecommendGoodsBean> {
    /**
     * Stays null unless setGoodsId is called before the observable is built; in that case null is
     * sent for both arguments.
     */
    private String goodsId;

    public RecommendGoodsRequest(RxAppCompatActivity activity, ResultCallback<RecommendGoodsBean> subscriber) {
        super(activity, subscriber);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        PayApi service = retrofit.create(PayApi.class);

        return service.fetchRecommendGoods(getGoodsId(), getGoodsId());
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
