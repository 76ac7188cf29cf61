/*
 * Requests a product's header pictures through RecommendGoodsApi.getHeaderPic, sending goods id,
 * position and platform as a string map, and returns raw JSON through the JSON base observer. It
 * matches GoodsFooterPicModel field for field, differing only in the API method called and the
 * method name "headerPic".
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

public class GoodsHeaderPicModel extends BaseJsonRequestObserver {
    private String goodsId;
    private String position;
    private String platform;
    /**
     * The loading flag off, error flag on, timeout 600 and method name "headerPic" are fixed for
     * every instance. Callers set only the three request fields.
     */
    public GoodsHeaderPicModel(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(false);
        setShowError(true);
        setTimeout(600);
        setMethodName("headerPic");
    }
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        // A field the caller never set is put into the map as a null value.
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", getGoodsId());
        params.put("postion", getPosition());
        params.put("platform", getPlatform());
        return api.getHeaderPic(params);
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
