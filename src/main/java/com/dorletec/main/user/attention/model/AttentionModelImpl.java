/*
 * Builds a new request object for each operation from the held activity and passes it to
 * RequestManager2; only the list request also depends on state kept across calls, the page number.
 * The activity is held through a SoftReference, so each request receives whatever get() returns at
 * that moment.
 */
package com.dorletec.main.user.attention.model;

import android.os.Bundle;

import com.dorletec.common.request.ArrivalNoticeRequest;
import com.dorletec.common.request.GoodsIdsRequest;
import com.dorletec.common.request.GoodsTypeRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 关注Model
 *
 */
public class AttentionModelImpl implements AttentionModel {

    private SoftReference<RxAppCompatActivity> activityRef;
    /**
     * Last page requested; it starts at 0 and becomes 1 on the first non-append call.
     */
    private int pageIndex;

    public AttentionModelImpl(RxAppCompatActivity context) {
        this.activityRef = new SoftReference<>(context);
    }

    @Override
    public void requestList(boolean appendMode, ResultCallback<AttentionListBean> callback) {
        AttentionListRequest request = new AttentionListRequest(activityRef.get(), appendMode, callback);
        // The page moves before the request is sent and does not move back if the request fails: a
        // refresh sends page 1, then two appends send pages 2 and 3, each sized 10.
        if(appendMode) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        request.setPage(String.valueOf(pageIndex));
        request.setPageSize("10");
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void uploadAttention(List<String> goodsIds, ResultCallback<JSONObject> callback) {
        GoodsIdsRequest request = new GoodsIdsRequest(activityRef.get(), callback);
        request.setGoodsIds(goodsIds);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void cancelAttention(List<String> goodsIds, String type, ResultCallback<JSONObject> callback) {
        GoodsTypeRequest request = new GoodsTypeRequest(activityRef.get(), callback);
        request.setGoodsIds(goodsIds);
        request.setType(type);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitArrivalNotice(Bundle params, ResultCallback<JSONObject> callback) {
        ArrivalNoticeRequest request = new ArrivalNoticeRequest(activityRef.get(), callback);
        // The bundle keys goodsid, name, phone and type must match those the presenter writes; a
        // missing key yields null.
        request.setGoodsid(params.getString("goodsid"));
        request.setName(params.getString("name"));
        request.setTel(params.getString("phone"));
        request.setType(params.getString("type"));
        RequestManager2.getInstance().execute(request);
    }
}
