/*
 * Declares the operations the activity list screen needs: loading and updating the cart, paging
 * the main and "more" goods lists by entry id, and buying an item, each reporting its result
 * through a ResultCallback.
 */
package com.dorletec.goods.actlist.model;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CartBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * 活动子模块业务
 */

public interface ActListService {

    void addToCart(JsonObject jsonObject, ResultCallback<CartBean> callback);

    void loadCart(ResultCallback<CartBean> callback);

    void loadActList(String entryid, boolean isRefresh, ResultCallback<ActListBean> callback);

    void loadMoreActList(String entryid, boolean isRefresh, ResultCallback<ActListBean> callback);

    void buyItem(Map<String, String> params, ResultCallback<JSONObject> callback);
}
