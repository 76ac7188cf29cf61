/*
 * Defines the parameterless request that fetches the trending-search list and delivers it to the
 * callback as a HotSearchBean.
 */
package com.dorletec.goods.search.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class HotSearchRequest extends BaseRequestObserver<HotSearchBean> {
    /**
     * Unlike the association and picture ad requests, this one leaves the loading display as the
     * base class sets it.
     */
    public HotSearchRequest(RxAppCompatActivity activity, ResultCallback<HotSearchBean> resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(RecommendGoodsApi.class).getHotSearch();
    }
}
