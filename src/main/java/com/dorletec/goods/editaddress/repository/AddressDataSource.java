package com.dorletec.goods.editaddress.repository;

import android.os.Bundle;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONObject;

/**
 * Sends address add and update requests built from a Bundle and reports the raw JSON reply to the
 * given callback.
 */
public interface AddressDataSource {

    void editAddress(Bundle params, ResultCallback<JSONObject> resultCallback);

    void addAddress(Bundle params, ResultCallback<JSONObject> resultCallback);
}
