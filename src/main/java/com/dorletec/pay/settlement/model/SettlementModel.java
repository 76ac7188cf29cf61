/*
 * Declares the settlement operations: submitting orders for settlement and fetching Alipay or
 * WeChat payment info for order ids, each delivering its result through a typed ResultCallback.
 */
package com.dorletec.pay.settlement.model;

import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.json.JSONObject;

public interface SettlementModel {

    void submitSettlement(String source,
                          SubmitOrderBean parent,
                          ResultCallback<SettlementBean> callback);

    void requestAliPayInfo(List<String> orderIds, ResultCallback<AliPayBean> callback);

    void requestWeChatInfo(List<String> orderIds, ResultCallback<JSONObject> callback);
}
