/*
 * Describes the network call that fetches suggestions for a keyword. The keyword is set on the
 * request, then buildObservable turns it into the API call, whose result reaches the callback as
 * an AssociationBean.
 */
package com.dorletec.goods.search.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class AssociationRequest extends BaseRequestObserver<AssociationBean> {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public AssociationRequest(RxAppCompatActivity activity, ResultCallback<AssociationBean> resultCallback) {
        super(activity, resultCallback);
        // Disables the loading display for this request.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        // Reads the keyword when the call is built, so setKeyword must run before the request is
        // executed; otherwise null is passed to getAssociation.
        return retrofit.create(RecommendGoodsApi.class).getAssociation(getKeyword());
    }
}
