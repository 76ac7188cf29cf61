/*
 * Wraps the no-argument getConfirmOrderInfo API call as a request object;
 * ConfirmOrderRequestHandler.requestDefaultAddress builds one and passes it to
 * RequestManager2.execute.
 */
package com.dorletec.goods.confirmorder.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 确认订单页初始化地址 数据接口
 */

public class ConfirmOrderInfoRequest extends BaseJsonRequestObserver {

    public ConfirmOrderInfoRequest(RxAppCompatActivity act, ResultCallback resultCallback) {
        super(act, resultCallback);
        // The only request in this package built with setShowLoading(false); every other one
        // passes true.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        return api.getConfirmOrderInfo();
    }
}
