/*
 * Data access for the comment flow. Each method starts one network request and reports its outcome
 * through the given ResultCallback instead of returning a value.
 */
package com.dorletec.order.comment.model;

import com.google.gson.JsonArray;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

public interface CommentModel {

    void loadComments(String orderId, ResultCallback<CommentBean> resultCallback);

    void submitComments(Map<String, String> params, JsonArray images, ResultCallback<JSONObject> resultCallback);

    void loadCommentItem(String orderId, String goodsId, ResultCallback<CommentItemBean> resultCallback);

    void loadCommentSummary(ResultCallback<JSONObject> resultCallback);
}
