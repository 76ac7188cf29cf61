/*
 * Turns presenter calls into request objects and hands them to the RequestManager2 singleton.
 * Results reach the presenter only through the callbacks passed in.
 */
package com.dorletec.pay.fullfillidcard.model;

import android.os.Bundle;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * Builds and runs the ID-page requests through the shared RequestManager2.
 */
public class FullfillIDRequesterImpl implements FullfillIDRequester {
    /**
     * Each call reads the activity through get() when the request is built instead of holding a
     * strong reference; get() returns null once the reference has been cleared.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public FullfillIDRequesterImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void fetchAddress(String orderId, ResultCallback<AddressBean> callback) {
        AddressRequest addressRequest = new AddressRequest(activityRef.get(), callback);
        addressRequest.setOrderId(orderId);
        RequestManager2.getInstance().execute(addressRequest);
    }

    @Override
    public void submitIdCard(Bundle data, ResultCallback<JSONObject> callback) {
        SubmitIdCardRequest submitIdCardRequest = new SubmitIdCardRequest(activityRef.get(), callback);
        // These keys must match the ones FullfillIDPresenter.submitIdCard puts. A missing key
        // gives null, which is carried into the request body.
        submitIdCardRequest.setAddrid(data.getString("addrid"));
        submitIdCardRequest.setIdcard(data.getString("idcard"));
        submitIdCardRequest.setName(data.getString("name"));
        submitIdCardRequest.setOrderid(data.getString("orderid"));
        submitIdCardRequest.setPhone(data.getString("phone"));
        RequestManager2.getInstance().execute(submitIdCardRequest);
    }
}
