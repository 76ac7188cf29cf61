package com.dorletec.pay.payresult.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.pay.PayService;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class RecommendGoodsRequest extends BaseRequestObserver<RecommendGoodsBean> {
    private String goodsId;

    public RecommendGoodsRequest(RxAppCompatActivity activity, ResultCallback<RecommendGoodsBean> subscriber) {
        super(activity, subscriber);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        PayService service = retrofit.create(PayService.class);

        return service.getRecommendGoods(getGoodsId(), getGoodsId());
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
