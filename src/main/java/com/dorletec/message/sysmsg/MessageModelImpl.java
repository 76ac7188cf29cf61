/*
 * Carries out each MessageModel call the same way: it builds the matching request with the held
 * activity and the callback, fills in the parameters, and hands the request to the shared
 * RequestManager2 instance. The callback goes straight to the request, so results reach the caller
 * unchanged.
 */
package com.dorletec.message.sysmsg;

import com.dorletec.common.request.CouponRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class MessageModelImpl implements MessageModel {

    /**
     * Because the reference is soft, this model does not keep the activity alive; get() can return
     * null once the activity is collected, and that null is then passed to the request.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public MessageModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void getCouponRecords(String endDate,String receiveType, ResultCallback<JSONObject> callback) {
        CouponRecordRequest request = new CouponRecordRequest(activityRef.get(), callback);
        // The token is always the constant "3", not a value from the caller.
        request.setToken("3");
        request.setEndDate(endDate);
        request.setReceiveType(receiveType);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getMessageDetail(String mid, ResultCallback<JSONObject> callback) {
        SysCenterInfoRequest request = new SysCenterInfoRequest(activityRef.get(), callback);
        request.setMid(mid);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void receiveCoupon(String couponType, ResultCallback<JSONObject> callback) {
        CouponRequest request = new CouponRequest(activityRef.get(), callback);
        // The parameter value is passed to CouponRequest as the coupon id.
        request.setCouponid(couponType);
        RequestManager2.getInstance().execute(request);
    }
}
