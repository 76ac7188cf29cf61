package com.dorletec.main.user.attention.model;

import android.os.Bundle;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 关注
 *
 */
public interface AttentionModel {

    /**
     * 请求关注列表
     */
    void requestList(boolean appendMode, ResultCallback<AttentionListBean> callback);

    /**
     * 上传关注数据
     */
    void uploadAttention(List<String> goodsIds, ResultCallback<JSONObject> callback);

    /**
     * 取消关注
     */
    void cancelAttention(List<String> goodsIds, String type, ResultCallback<JSONObject> callback);

    /**
     * 提交到货通知
     */
    void submitArrivalNotice(Bundle params, ResultCallback<JSONObject> callback);
}
