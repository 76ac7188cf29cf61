/*
 * Declares the goods-list data calls a presenter can make. Each call takes its inputs from a
 * Bundle or an id and reports back only through the ResultCallback it is given.
 */
package com.dorletec.goods.goodslist.model;

import android.os.Bundle;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

public interface GoodsListModel {

    // 货源列表
    void loadGoodsList(Bundle bundle, boolean isLoadMore, ResultCallback<GoodsListBean> callback);

    // 货源筛选
    void loadFilterList(Bundle bundle, ResultCallback<FilterListBean> callback);

    // 搜索推荐
    void loadPushGoodsList(Bundle bundle, ResultCallback<PushGoodsListBean> callback);

    void submitGoodsReport(Bundle bundle, ResultCallback<JSONObject> callback);

    void loadGoodsDetail(String id, ResultCallback<JSONObject> callback);

}
