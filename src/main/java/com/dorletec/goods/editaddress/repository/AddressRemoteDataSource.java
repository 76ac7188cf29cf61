/*
 * Implements AddressDataSource by copying Bundle entries into request objects and handing them to
 * the shared RequestManager2 instance. Both methods read the same keys, and update also reads
 * "addrid". A key missing from the Bundle yields null from getString. The activity given to each
 * request is read through a SoftReference, which on its own does not keep the activity from being
 * reclaimed.
 */
package com.dorletec.goods.editaddress.repository;

import android.os.Bundle;

import com.dorletec.common.request.AddAddressRequest;
import com.dorletec.common.request.UpdateAddressRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class AddressRemoteDataSource implements AddressDataSource {

    /**
     * Read anew on each call, so each request gets whatever the reference holds at that moment.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public AddressRemoteDataSource(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void editAddress(Bundle params, ResultCallback<JSONObject> resultCallback) {
        UpdateAddressRequest request = new UpdateAddressRequest(activityRef.get(), resultCallback);
        request.setAddr(params.getString("addr"));
        request.setAddrid(params.getString("addrid"));
        request.setCityid(params.getString("cityid"));
        request.setCountyid(params.getString("countyid"));
        request.setIdcard(params.getString("idcard"));
        request.setIsdefault(params.getString("isdefault"));
        request.setName(params.getString("name"));
        request.setPhone(params.getString("phone"));
        request.setProvid(params.getString("provid"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void addAddress(Bundle params, ResultCallback<JSONObject> resultCallback) {
        // Same mapping as editAddress, without "addrid".
        AddAddressRequest request = new AddAddressRequest(activityRef.get(), resultCallback);
        request.setAddr(params.getString("addr"));
        request.setCityid(params.getString("cityid"));
        request.setCountyid(params.getString("countyid"));
        request.setIdcard(params.getString("idcard"));
        request.setIsdefault(params.getString("isdefault"));
        request.setName(params.getString("name"));
        request.setPhone(params.getString("phone"));
        request.setProvid(params.getString("provid"));
        RequestManager2.getInstance().execute(request);
    }
}
