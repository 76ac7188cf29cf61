/*
 * Requests the full details of one product. The goods id set before execution is the single
 * argument to RecommendGoodsApi.getGoodsDetails, and the response is typed as GoodsDetailsBean.
 */
package com.dorletec.goods.goodsdetails.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class GoodsDetailsModel extends BaseRequestObserver<GoodsDetailsBean> {
    private String goodsId;
    public String getGoodsId() {
        return goodsId;
    }
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
    /**
     * showLoading goes straight to setShowLoading, so callers such as
     * GoodsDetailsDataSourceImpl.loadGoodsDetails choose it per request.
     */
    public GoodsDetailsModel(RxAppCompatActivity activity, ResultCallback resultCallback,boolean showLoading) {
        super(activity, resultCallback);
        setShowLoading(showLoading);
    }
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi recommendGoodsApi = retrofit.create(RecommendGoodsApi.class);
        return recommendGoodsApi.getGoodsDetails(getGoodsId());
    }
}
