/*
 * Requests one page of a product's comments. GoodsDetailsDataSourceImpl copies goods id, type,
 * current page and page size onto the fields through the setters. buildObservable then packs them
 * into a flat string map for RecommendGoodsApi.getGoodsComments, and the result is typed as
 * GoodsCommentBean through the base observer.
 */
package com.dorletec.goods.goodsdetails.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class GoodsCommentModel extends BaseRequestObserver<GoodsCommentBean> {
    private String goodsId;
    private String type;
    private String curPage;
    private String pageSize;
    /**
     * Passes false to setShowLoading for every instance, so unlike GoodsDetailsModel this request
     * never lets its caller choose the loading flag.
     */
    public GoodsCommentModel(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        // Each field goes into the map as given, so a field the caller never set is stored as a
        // null value, which HashMap accepts.
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", getGoodsId());
        params.put("type", getType());
        params.put("curpage", getCurPage());
        params.put("pagesize", pageSize);
        return api.getGoodsComments(params);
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
    public String getCurPage() {
        return curPage;
    }
    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
