/*
 * Turns Bundle arguments into request objects and hands each one to RequestManager2 to execute;
 * results reach the caller only through the callback passed in. The activity is held through a
 * SoftReference and read again for every request. The only state kept between calls is the page
 * number used by loadGoodsList. The three search-style calls read overlapping Bundle keys and
 * share one brand rule, so renaming a key means changing it in each call.
 */
package com.dorletec.goods.goodslist.model;

import android.os.Bundle;

import com.dorletec.common.request.ArrivalNoticeRequest;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsListModelImpl implements GoodsListModel {

    /**
     * SoftReference lets the activity be reclaimed under memory pressure; get() is called when
     * each request is built rather than cached.
     */
    private SoftReference<RxAppCompatActivity> activityRef;
    /**
     * Starts at 1 and is kept between calls; only loadGoodsList reads or changes it.
     */
    private int pageIndex = 1;   // 列表第几页

    public GoodsListModelImpl(RxAppCompatActivity context) {
        activityRef = new SoftReference<>(context);
    }

    @Override
    public void loadGoodsList(Bundle bundle, boolean isLoadMore, ResultCallback<GoodsListBean> callback) {
        GoodsListRequest request = new GoodsListRequest(activityRef.get(), isLoadMore, callback);
        // Every list request sends global as "1" and asks for 15 items per page.
        request.setGlobal("1");
        request.setWord(bundle.getString("word"));
        request.setAll(bundle.getString("all"));
        request.setSell(bundle.getString("sell"));
        request.setPrice(bundle.getString("price"));
        request.setCoupon(bundle.getString("coupon"));
        request.setAbroad(bundle.getString("abroad"));
        request.setHave(bundle.getString("have"));
        request.setPageSize("15");
        // 加载更多时页码递增，否则从第一页开始
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        request.setCurPage(String.valueOf(pageIndex));
        request.setTypeId(bundle.getString("typeid"));
        request.setTagId(bundle.getString("tagid"));
        request.setCountryList(bundle.getStringArrayList("country"));
        ArrayList<String> brandArray = bundle.getStringArrayList("brandid");
        String brandId = bundle.getString("brand_id");
        // Brand fallback: when the "brandid" list is missing or empty and "brand_id" is not empty
        // by EmptyCheck, a one-item list is built, so brand_id "12" on its own becomes ["12"]. A
        // non-empty brandid list always takes precedence.
        if ((brandArray == null || brandArray.isEmpty()) && !EmptyCheck.isEmpty(brandId)) {
            brandArray = new ArrayList<>();
            brandArray.add(brandId);
        }
        request.setBrandIdList(brandArray);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadPushGoodsList(Bundle bundle, ResultCallback<PushGoodsListBean> callback) {
        // Fills a RecommendGoodsModel with fewer filters than the list request: no have, tagid,
        // all, sell, price or paging values are read here. The brand fallback is the same.
        RecommendGoodsModel goodsModel = new RecommendGoodsModel(activityRef.get(), callback);
        goodsModel.setWord(bundle.getString("word"));
        goodsModel.setCoupon(bundle.getString("coupon"));
        goodsModel.setAbroad(bundle.getString("abroad"));
        goodsModel.setTypeId(bundle.getString("typeid"));
        goodsModel.setCountryList(bundle.getStringArrayList("country"));
        ArrayList<String> brandIdList = bundle.getStringArrayList("brandid");
        String brandId = bundle.getString("brand_id");
        if ((brandIdList == null || brandIdList.isEmpty()) && !EmptyCheck.isEmpty(brandId)) {
            brandIdList = new ArrayList<>();
            brandIdList.add(brandId);
        }
        goodsModel.setBrandIdList(brandIdList);
        RequestManager2.getInstance().execute(goodsModel);
    }

    @Override
    public void loadFilterList(Bundle bundle, ResultCallback<FilterListBean> callback) {
        // Sends the same filters as loadGoodsList except global, all, sell, price and paging.
        FilterListRequest filterListRequest = new FilterListRequest(activityRef.get(), callback);
        filterListRequest.setWord(bundle.getString("word"));
        filterListRequest.setCoupon(bundle.getString("coupon"));
        filterListRequest.setAbroad(bundle.getString("abroad"));
        filterListRequest.setHave(bundle.getString("have"));
        filterListRequest.setTypeId(bundle.getString("typeid"));
        filterListRequest.setTagId(bundle.getString("tagid"));
        filterListRequest.setCountryList(bundle.getStringArrayList("country"));
        ArrayList<String> brandArray = bundle.getStringArrayList("brandid");
        String brandId = bundle.getString("brand_id");
        if ((brandArray == null || brandArray.isEmpty()) && !EmptyCheck.isEmpty(brandId)) {
            brandArray = new ArrayList<>();
            brandArray.add(brandId);
        }
        filterListRequest.setBrandIdList(brandArray);
        RequestManager2.getInstance().execute(filterListRequest);
    }

    @Override
    public void submitGoodsReport(Bundle bundle, ResultCallback<JSONObject> callback) {
        // Maps the Bundle's "phone" key onto setTel; the other keys match their setter names.
        ArrivalNoticeRequest request = new ArrivalNoticeRequest(activityRef.get(), callback);
        request.setGoodsid(bundle.getString("goodsid"));
        request.setName(bundle.getString("name"));
        request.setTel(bundle.getString("phone"));
        request.setType(bundle.getString("type"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadGoodsDetail(String id, ResultCallback<JSONObject> callback) {
        // Passes the id straight to the request, whose constructor turns its loading flag off.
        GoodsDetailRequest request = new GoodsDetailRequest(activityRef.get(), callback);
        request.setId(id);
        RequestManager2.getInstance().execute(request);
    }
}
