/*
 * Defines the parameterless request that fetches the search picture ads and delivers them to the
 * callback as a SearchPicAddBean.
 */
package com.dorletec.goods.search.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class SearchPicAddRequest extends BaseRequestObserver<SearchPicAddBean> {

    public SearchPicAddRequest(RxAppCompatActivity activity, ResultCallback<SearchPicAddBean> resultCallback) {
        super(activity, resultCallback);
        // Disables the loading display for this request.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(RecommendGoodsApi.class).getSearchPicAdd();
    }
}
