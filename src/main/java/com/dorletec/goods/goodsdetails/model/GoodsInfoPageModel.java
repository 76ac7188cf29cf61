/*
 * Requests a product's info page as a nested JSON body rather than a flat map. from and pagetype
 * sit at the top level, and the goods id sits inside a "param" object.
 * GoodsDetailsDataSourceImpl.loadShareInfo uses it, and the result comes back as raw JSON through
 * the JSON base observer.
 */
package com.dorletec.goods.goodsdetails.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class GoodsInfoPageModel extends BaseJsonRequestObserver {
    private String  from;
    private String  pageType;
    private String  goodsid;
    /**
     * Unlike the other JSON models here, the method name comes from the caller instead of being
     * fixed, and the timeout is 3600 rather than 600.
     */
    public GoodsInfoPageModel(RxAppCompatActivity activity, String methodName, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(false);
        setShowError(true);
        setMethodName(methodName);
        setTimeout(3600);
    }
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        JsonObject body = new JsonObject();
        body.addProperty("from", getFrom());
        body.addProperty("pagetype", getPageType());
        // For from "3", page type "1" and goods id "g1", the body is
        // {"from":"3","pagetype":"1","param":{"goodsid":"g1"}}. Gson's addProperty writes a null
        // field as JSON null.
        JsonObject param = new JsonObject();
        param.addProperty("goodsid", getGoodsid());
        body.add("param", param);
        return api.getGoodsInfoPage(body);
    }
    public String getFrom() {
        return from;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public String getPageType() {
        return pageType;
    }
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
    public String getGoodsid() {
        return goodsid;
    }
    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
