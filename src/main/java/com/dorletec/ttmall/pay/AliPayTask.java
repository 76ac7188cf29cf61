package com.dorletec.ttmall.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.ttmall.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays one order with Alipay: asks the server for the order's signed pay info, hands it to the
 * Alipay SDK on a worker thread, and sends the handler message 1 with the SDK's raw result in
 * {@code obj} and the order id under "orderID" in its data. Where the info cannot be had, the pay
 * button is enabled again.
 */
public class AliPayTask {
    public static final int MSG_ALIPAY_RESULT = 1;

    private final Activity activity;
    private final Handler handler;

    public AliPayTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void pay(final String orderId, final View payButton) {
        JSONObject body = new JSONObject();
        try {
            body.put("from", "3");
            body.put("orderid", new JSONArray().put(orderId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getService().getAliPayInfo(body).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject json = response.body();
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        startPay(orderId, json.getJSONObject("data").getString("sign"));
                        return;
                    }
                    if (json != null) {
                        ToastUtils.showToast(activity, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                ToastUtils.showToast(activity, "网络异常，请稍后重试");
                payButton.setEnabled(true);
            }
        });
    }

    private void startPay(final String orderId, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                Message message = handler.obtainMessage(MSG_ALIPAY_RESULT, result);
                Bundle data = new Bundle();
                data.putString("orderID", orderId);
                message.setData(data);
                handler.sendMessage(message);
            }
        }).start();
    }
}
