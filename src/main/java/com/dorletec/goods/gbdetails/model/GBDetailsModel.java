/*
 * Describes the group-buy details request. When run, it creates the RecommendGoodsApi service from
 * the given Retrofit and asks for the details of the stored group id, with results typed as
 * GBDetailsBean and delivered through the base observer's callback.
 */
package com.dorletec.goods.gbdetails.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.gbdetails.model.bean.GBDetailsBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class GBDetailsModel extends BaseRequestObserver<GBDetailsBean> {
    private String groupId;

    public GBDetailsModel(RxAppCompatActivity appCompatActivity, ResultCallback resultCallback) {
        super(appCompatActivity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        // If setGroupId was never called, a null groupId is passed on unchanged.
        return api.getGBDetails(getGroupId());
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
