/*
 * Declares the message-center operations; each one gives its result to the ResultCallback as a raw
 * JSONObject, not as a parsed bean.
 */
package com.dorletec.message.sysmsg;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

public interface MessageModel {

    /**
     * 查询消息详情
     */
    void getMessageDetail(String mid, ResultCallback<JSONObject> callback);

    /**
     * 查询系统消息列表
     */
    void getCouponRecords(String endDate,String receiveType, ResultCallback<JSONObject> callback);
    /**
     *领取优惠券
     */
    void receiveCoupon(String couponId, ResultCallback<JSONObject> callback);
}
