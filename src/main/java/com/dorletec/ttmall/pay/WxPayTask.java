/*
 * Pays one order with WeChat Pay: pay() posts the order id to the server and, when the answer's
 * code is 1100, copies seven fields of its data into a PayReq and sends it through
 * WxApiChecker.wxApi. Every other outcome shows a toast where it can and enables the pay button
 * again; on success the button is left as it is.
 */
package com.dorletec.ttmall.pay;

import android.app.Activity;
import android.view.View;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.ttmall.api.ApiClient;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays one order with WeChat Pay: asks the server for the order's pay request fields and sends
 * them to WeChat. Where the fields cannot be had, the pay button is enabled again.
 */
public class WxPayTask {
    private final Activity activity;

    public WxPayTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String orderId, final View payButton) {
        // The order id goes in a one-element array under "orderid".
        JSONObject body = new JSONObject();
        try {
            body.put("from", "3");
            body.put("orderid", new JSONArray().put(orderId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call is asynchronous, so pay() returns before either callback runs.
        ApiClient.getService().getWeChatPayInfo(body).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, which skips both
                // branches and only re-enables the button.
                JSONObject json = response.body();
                try {
                    // getInt throws when "code" is missing or not a number; the catch then falls
                    // through to re-enabling the button.
                    if (json != null && json.getInt("code") == 1100) {
                        // Any missing field throws before sendReq, so a partly filled PayReq is
                        // never sent.
                        JSONObject data = json.getJSONObject("data");
                        PayReq payReq = new PayReq();
                        payReq.appId = data.getString("appid");
                        payReq.partnerId = data.getString("partnerid");
                        payReq.prepayId = data.getString("prepayid");
                        payReq.nonceStr = data.getString("noncestr");
                        payReq.timeStamp = data.getString("timestamp");
                        payReq.packageValue = data.getString("package");
                        payReq.sign = data.getString("sign");
                        WxApiChecker.wxApi.sendReq(payReq);
                        // Returning here keeps the button as it is once the request is handed to
                        // WeChat.
                        return;
                    }
                    if (json != null) {
                        ToastUtils.showToast(activity, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a null body, a code other than 1100, or a JSON error.
                payButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                ToastUtils.showToast(activity, "网络异常，请稍后重试");
                payButton.setEnabled(true);
            }
        });
    }
}
