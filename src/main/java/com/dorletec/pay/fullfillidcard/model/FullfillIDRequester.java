/*
 * Declares the two calls the ID page presenter makes, loading an address and submitting ID
 * details, each answered through a callback.
 */
package com.dorletec.pay.fullfillidcard.model;

import android.os.Bundle;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

public interface FullfillIDRequester {

    void fetchAddress(String orderId, ResultCallback<AddressBean> callback);

    void submitIdCard(Bundle data, ResultCallback<JSONObject> callback);
}
