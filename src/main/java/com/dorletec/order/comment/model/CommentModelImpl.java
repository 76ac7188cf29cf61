/*
 * Implements CommentModel by building one request object per call, copying the arguments onto it
 * and handing it to the shared RequestManager2 instance to execute. The activity is held only
 * through a SoftReference and fetched again for each request. If that reference has been cleared,
 * null is passed as the request's context.
 */
package com.dorletec.order.comment.model;

import com.google.gson.JsonArray;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

public class CommentModelImpl implements CommentModel {

    private SoftReference<RxAppCompatActivity> activityRef;

    public CommentModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadComments(String orderId, ResultCallback<CommentBean> resultCallback) {
        CommentListRequest commentListRequest = new CommentListRequest(activityRef.get(), resultCallback);
        commentListRequest.setOrderId(orderId);
        RequestManager2.getInstance().execute(commentListRequest);
    }

    @Override
    public void loadCommentItem(String orderId, String goodsId, ResultCallback<CommentItemBean> resultCallback) {
        CommentItemRequest commentItemRequest = new CommentItemRequest(activityRef.get(), resultCallback);
        commentItemRequest.setOrderId(orderId);
        commentItemRequest.setGoodsId(goodsId);
        RequestManager2.getInstance().execute(commentItemRequest);
    }

    @Override
    public void submitComments(Map<String, String> params, JsonArray images, ResultCallback<JSONObject> resultCallback) {
        CommentSubmitRequest commentSubmitRequest = new CommentSubmitRequest(activityRef.get(), resultCallback);
        // Form keys map onto request fields: cc, clevel, goodsids and idtype keep their names,
        // while orderId becomes ordersettlementid. A key missing from params leaves its field
        // null.
        commentSubmitRequest.setCc(params.get("cc"));
        commentSubmitRequest.setClevel(params.get("clevel"));
        commentSubmitRequest.setGoodsIds(params.get("goodsids"));
        commentSubmitRequest.setIdType(params.get("idtype"));
        commentSubmitRequest.setOrdersettlementid(params.get("orderId"));
        commentSubmitRequest.setImages(images);
        RequestManager2.getInstance().execute(commentSubmitRequest);
    }

    @Override
    public void loadCommentSummary(ResultCallback<JSONObject> resultCallback) {
        // This request takes no arguments and asks OrderApi.getUploadToken for its JSON result.
        CommentSummaryRequest commentSummaryRequest = new CommentSummaryRequest(activityRef.get(), resultCallback);
        RequestManager2.getInstance().execute(commentSummaryRequest);
    }
}
