/*
 * Fetches a product's specification properties through RecommendGoodsApi.getSpecProps, sending the
 * spec property id and source as a two-entry string map and returning raw JSON.
 * GoodsDetailsDataSourceImpl.loadGroupPrice fills specpropid from the caller's goods id.
 */
package com.dorletec.goods.goodsdetails.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class GoodsSpecModel extends BaseJsonRequestObserver {
    private String specpropid;
    private String from;
    /**
     * Only the loading flag is set here. The error flag, timeout and method name are left as the
     * base observer has them, unlike the picture requests.
     */
    public GoodsSpecModel(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(false);
    }
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("specpropid", getSpecpropid());
        params.put("from", getFrom());
        return api.getSpecProps(params);
    }

    public String getSpecpropid() {
        return specpropid;
    }

    public void setSpecpropid(String specpropid) {
        this.specpropid = specpropid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
