package com.dorletec.goods.confirmorder.model;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

/**
 * 确认订单请求接口
 */

public interface ConfirmOrderRequestApi {
    /**
     * 获取确认订单初始化地址信息
     */
    void requestDefaultAddress(ResultCallback callback);

    /**
     * 获取确认订单信息
     */
    void requestConfirmOrder(Bundle bundle, ResultCallback callback);

    /**
     * 获取二维码商品信息
     */
    void requestQrCodeOrder(String qrCodeId, ResultCallback callback);

    /**
     * 请求团信息
     */
    void requestGroupInfo(String groupCode, ResultCallback callback);

    /**
     * 验证码登陆
     */
    void requestPhoneVerify(Bundle bundle, ResultCallback callback);

    /**
     * 获取团列表
     */
    void requestList(ResultCallback callback);

    /**
     * 获取团长默认地址
     */
    void requestGroupLeaderAddress(String leaderCode, ResultCallback callback);

    /**
     * 提交限购订单
     */
    void submitJsonOrder(JsonObject jsonObject, ResultCallback callback);

    /**
     * 提交采购订单
     */
    void submitConfirmOrder(JsonObject jsonObject, ResultCallback callback);

}
