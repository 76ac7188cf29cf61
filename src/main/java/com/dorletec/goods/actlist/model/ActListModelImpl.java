/*
 * Turns the activity list screen's calls into request objects and hands each to RequestManager2,
 * with results going to the caller's ResultCallback. The page counters for the main list and the
 * "more" list persist on this instance between calls, so paging only advances when the same
 * instance is reused.
 */
package com.dorletec.goods.actlist.model;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.request.AddCartRequest;
import com.dorletec.common.request.CartListRequest;
import com.dorletec.common.request.CartUpdateRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动子模块业务实现
 */

public class ActListModelImpl implements ActListService {

    private int mainPageNo;  //活动模块商品列表分页页码
    private int morePageNo;  //活动模块更多列表分页页码

    /**
     * get() returns null once the referent has been cleared, and that null is passed to the
     * request as is.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public ActListModelImpl(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadCart(ResultCallback<CartBean> callback) {
        CartListRequest request = new CartListRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void addToCart(JsonObject jsonObject, ResultCallback<CartBean> callback) {
        CartUpdateRequest request = new CartUpdateRequest(activityRef.get(), callback);
        request.setBody(jsonObject);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadActList(String entryid, boolean isRefresh, ResultCallback<ActListBean> callback) {
        ActListPageRequest request = new ActListPageRequest(activityRef.get(), isRefresh, callback);
        request.setEntryid(entryid);
        // True pre-increments mainPageNo and asks for that page; false resets it to 1. Example:
        // false sends "1", then true sends "2"; a first call with true also sends "1", since the
        // counter starts at 0. The counter moves before the request runs, whatever its outcome.
        if (isRefresh) {
            request.setPageNo(String.valueOf(++mainPageNo));
        } else {
            mainPageNo = 1;
            request.setPageNo(String.valueOf(1));
        }
        request.setPageSize("10");
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadMoreActList(String entryid, boolean isRefresh, ResultCallback<ActListBean> callback) {
        ActListMoreRequest request = new ActListMoreRequest(activityRef.get(), isRefresh, callback);
        request.setEntryid(entryid);
        // Same paging rule as loadActList, tracked separately in morePageNo.
        if (isRefresh) {
            request.setPageNo(String.valueOf(++morePageNo));
        } else {
            morePageNo = 1;
            request.setPageNo(String.valueOf(1));
        }
        request.setPageSize("10");
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void buyItem(Map<String, String> params, ResultCallback<JSONObject> callback) {
        AddCartRequest request = new AddCartRequest(activityRef.get(), callback);
        // A key missing from params leaves that request field null.
        request.setType(params.get("type"));
        request.setItemId(params.get("itemid"));
        request.setBuyCount(params.get("buycount"));
        RequestManager2.getInstance().execute(request);
    }
}
