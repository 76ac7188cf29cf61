/*
 * Describes one page request for an activity's main goods list. The model sets entryid, page
 * number and page size, then buildObservable packs them into a query map for
 * RecommendGoodsApi.getActGoodsList. Result delivery and the loading view are handled by
 * BaseRequestObserver.
 */
package com.dorletec.goods.actlist.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 活动子模块商品列表请求
 */

public class ActListPageRequest extends BaseRequestObserver<ActListBean> {

    public ActListPageRequest(RxAppCompatActivity activity, boolean isRefresh, ResultCallback callback) {
        super(activity, callback);
        // Loading is shown only when isRefresh is false, the case where ActListModelImpl restarts
        // at page 1.
        setShowLoading(!isRefresh);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("entryid", getEntryid());
        jsonObject.addProperty("pageno", getPageNo());
        jsonObject.addProperty("pagesize", getPageSizeParam());
        // The map keys are lowercase entryid, pageno and pagesize; a field never set goes in as a
        // null value.
        Map<String, String> map = new HashMap<>();
        map.put("entryid", getEntryid());
        map.put("pageno", getPageNo());
        map.put("pagesize", getPageSizeParam());
        return api.getActGoodsList(map);
    }

    private String pageNo;  //第几页

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    private String entryid;  //专场标识

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSizeParam() {
        return pageSize;
    }

    /**
     * Stores into pageSize, which getPageSizeParam reads back.
     */
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    private String pageSize;  //每页展示多少个
}
