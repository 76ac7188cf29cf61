package com.dorletec.order.returnapply.model;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Model contract for the return-apply screen: look up entries by type, submit a return for one
 * item, or submit a whole application.
 */
public interface ReturnApplyModel {

    void queryByType(String type, ResultCallback<JSONObject> callback);

    void submitReturnItem(Map<String, String> params, ResultCallback<JSONObject> callback);

    void submitReturnApply(Map<String, String> params, boolean isReturnAll, ResultCallback<JSONObject> callback);
}
