/*
 * Declares four asynchronous loads, each taking an id or nothing and delivering its typed result
 * through a ResultCallback: extra pay-result data, recommended goods, a coupon application and
 * share details.
 */
package com.dorletec.pay.payresult.model;

import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

public interface PayResultApi {

    void loadPayResultExtra(ResultCallback<PayResultExtraBean> netCallback);

    void loadRecommendGoods(String categoryId, ResultCallback<RecommendGoodsBean> netCallback);

    void applyCoupon(String couponId, ResultCallback<JSONObject> resultCallback);

    void loadGbShare(String shareId, ResultCallback<GBShareBean> resultCallback);

}
