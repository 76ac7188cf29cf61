/*
 * Builds the request for recommended goods. buildObservable creates the RecommendGoodsApi service
 * from the given Retrofit and passes goodsId and type to getRecommendGoods as a string map. The
 * constructor hands the activity and callback to the base class.
 */
package com.dorletec.goods.goodsdetails.model.bean;

import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class RecommendGoodsRequest extends BaseRequestObserver<RecommendGoodsBean> {
    private String goodsId;
    private String type;

    public RecommendGoodsRequest(RxAppCompatActivity activity, ResultCallback<RecommendGoodsBean> callBack) {
        super(activity, callBack);
        setShowLoading(false);
    }


    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi recommendGoodsApi = retrofit.create(RecommendGoodsApi.class);
        Map<String, String> map = new HashMap<>();

        map.put("goodsid", getGoodsId()); //商品ID
        map.put("type", getType());

        return recommendGoodsApi.getRecommendGoods(map);
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
