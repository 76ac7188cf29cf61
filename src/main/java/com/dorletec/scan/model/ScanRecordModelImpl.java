/*
 * Implements the scan model by building one request object per call, filling it from the
 * arguments, and handing it to the shared RequestManager2 instance to run. Each request gets the
 * activity held in the soft reference and the caller's callback, which receives the result. Apart
 * from that reference, no state is kept between calls.
 */
package com.dorletec.scan.model;

import android.os.Bundle;

import com.dorletec.common.request.ArrivalNoticeRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONObject;

public class ScanRecordModelImpl implements ScanRecordModel {
    /**
     * A soft reference does not keep the activity alive; once it is cleared, get() returns null
     * and that null is what each new request receives.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public ScanRecordModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<RxAppCompatActivity>(activity);
    }

    @Override
    public void verifyCoupon(String content, String code, ResultCallback<JSONObject> callback) {
        VerifyCouponRequest request = new VerifyCouponRequest(activityRef.get(), callback);
        request.setContent(content);
        request.setCode(code);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void verifyCode(String type, String vcode, ResultCallback<JSONObject> callback) {
        VerifyCodeRequest request = new VerifyCodeRequest(activityRef.get(), callback);
        request.setType(type);
        request.setVcode(vcode);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void deleteScanRecords(List<String> recordIds, ResultCallback<JSONObject> callback) {
        DeleteRecordsRequest request = new DeleteRecordsRequest(activityRef.get(), callback);
        request.setRecordIds(recordIds);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitGoodsInfo(Bundle bundle, ResultCallback<JSONObject> callback) {
        ArrivalNoticeRequest request = new ArrivalNoticeRequest(activityRef.get(), callback);
        // Reads the bundle keys goodsid, name, phone and type, and a missing key yields null; the
        // phone value goes into the request's tel field. The bundle itself must not be null.
        request.setGoodsid(bundle.getString("goodsid"));
        request.setName(bundle.getString("name"));
        request.setTel(bundle.getString("phone"));
        request.setType(bundle.getString("type"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void loadScanRecords(ResultCallback<ScanRecordBean> callback) {
        ScanRecordRequest request = new ScanRecordRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }
}
