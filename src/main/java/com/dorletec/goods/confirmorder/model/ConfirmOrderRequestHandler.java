/*
 * Implements ConfirmOrderRequestApi by creating one request object per call, filling it from the
 * arguments and handing it to the shared RequestManager2 instance. Every method reads the activity
 * from a SoftReference at call time, so if that reference has been cleared the request is built
 * with a null activity. Results come back through the ResultCallback passed to each method.
 */
package com.dorletec.goods.confirmorder.model;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.request.ConfigRequest;
import com.dorletec.common.request.QuickLoginRequest;
import com.dorletec.common.request.VerifyCodeRequest;
import com.dorletec.goods.confirmorder.DefaultAddressRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

public class ConfirmOrderRequestHandler implements ConfirmOrderRequestApi {

    /**
     * Held softly so that the handler's own reference does not stop the activity from being
     * collected; each request gets whatever get() returns at that moment.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public ConfirmOrderRequestHandler(RxAppCompatActivity act) {
        this.activityRef = new SoftReference<>(act);
    }

    @Override
    public void requestDefaultAddress(ResultCallback callback) {
        ConfirmOrderInfoRequest defaultAddrRequest = new ConfirmOrderInfoRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(defaultAddrRequest);
    }

    @Override
    public void requestConfirmOrder(Bundle bundle, ResultCallback callback) {
        ConfirmOrderRequest request = new ConfirmOrderRequest(activityRef.get(), callback);
        // A missing isPick key counts as false, so the request sends "0"; only an explicit true
        // sends "1".
        if (bundle.getBoolean("isPick", false)) {
            request.setIsPick("1");
        } else {
            request.setIsPick("0");
        }
        request.setGroupcode(bundle.getString("groupCode"));
        // The Parcelable is read once to test for null and again to use it; when the key is
        // missing the goods list stays unset, so the goods key is left out of the body.
        if (bundle.getParcelable("saveListBean")!=null){
            SaveListBean listBean = bundle.getParcelable("saveListBean");
            if (listBean != null){
                request.setGoods(listBean.getGoodsList());
            }
        }
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void requestQrCodeOrder(String qrCodeId, ResultCallback callback) {
        QrCodeOrderRequest request = new QrCodeOrderRequest(activityRef.get(), callback);
        request.setQrCodeId(qrCodeId);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void requestGroupInfo(String groupCode, ResultCallback callback) {
        VerifyCodeRequest request = new VerifyCodeRequest(activityRef.get(), callback);
        // The group code travels in the phone-number field of a VerifyCodeRequest, with the type
        // set to "2".
        request.setPhoneNumber(groupCode);
        request.setType("2");
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void requestPhoneVerify(Bundle bundle, ResultCallback callback) {
        QuickLoginRequest quickLoginRequest = new QuickLoginRequest(activityRef.get(), callback);
        // Passes the string "3" through setToken, with the phone number and code read from the
        // bundle keys phoneNum and code.
        quickLoginRequest.setToken("3");
        quickLoginRequest.setPhoneNumber(bundle.getString("phoneNum"));
        quickLoginRequest.setIdentifyingCode(bundle.getString("code"));
        RequestManager2.getInstance().execute(quickLoginRequest);
    }

    @Override
    public void requestList(ResultCallback callback) {
        ConfigRequest configRequest = new ConfigRequest(activityRef.get(), true, callback);
        RequestManager2.getInstance().execute(configRequest);
    }

    @Override
    public void requestGroupLeaderAddress(String leaderCode, ResultCallback callback) {
        GroupLeaderAddressRequest request = new GroupLeaderAddressRequest(activityRef.get(), callback);
        request.setLeaderCode(leaderCode);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitJsonOrder(JsonObject jsonObject, ResultCallback callback) {
        ConfirmOrderJsonRequest request = new ConfirmOrderJsonRequest(activityRef.get(), callback);
        request.setBody(jsonObject);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitConfirmOrder(JsonObject jsonObject, ResultCallback callback) {
        // Goes through DefaultAddressRequest, with the order JSON passed in as its extra params.
        DefaultAddressRequest addressRequest = new DefaultAddressRequest(activityRef.get(), callback);
        addressRequest.setExtraParams(jsonObject);
        RequestManager2.getInstance().execute(addressRequest);
    }

}
