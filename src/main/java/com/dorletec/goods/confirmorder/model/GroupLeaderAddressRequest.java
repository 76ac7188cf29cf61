/*
 * Fetches a group leader's delivery address through getGroupLeaderAddress, with the result typed
 * as GBLeaderAddressBean; requestGroupLeaderAddress in the handler sets the leader code before
 * executing.
 */
package com.dorletec.goods.confirmorder.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.confirmorder.model.bean.GBLeaderAddressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 团长送货地址 数据请求
 */

public class GroupLeaderAddressRequest extends BaseRequestObserver<GBLeaderAddressBean> {

    /**
     * Passed straight to the API when buildObservable runs; it is null if setLeaderCode was never
     * called, since nothing checks it.
     */
    private String leaderCode;

    public GroupLeaderAddressRequest(RxAppCompatActivity act, ResultCallback resultCallback) {
        super(act, resultCallback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        return api.getGroupLeaderAddress(getLeaderCode());
    }

    public String getLeaderCode() {
        return leaderCode;
    }

    public void setLeaderCode(String leaderCode) {
        this.leaderCode = leaderCode;
    }
}
