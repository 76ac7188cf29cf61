package com.dorletec.main.user.coupon.model;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券相关请求
 */

public interface CouponDataSource {

    /**
     * 优惠券列表
     * @param isMore true 时加载下一页, 否则从第一页开始
     */
    void loadCouponPage(String type, boolean isMore, ResultCallback<CouponBean> list);

    /**
     * 按优惠券id数组及类型发起请求
     */
    void getCouponsByIds(List<String> couponIds, String type, ResultCallback<JSONObject> list);

    /**
     * 按单个优惠券id发起请求
     */
    void getCouponDetail(String json, ResultCallback<JSONObject> list);
}
