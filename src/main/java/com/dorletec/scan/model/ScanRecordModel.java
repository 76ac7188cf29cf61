/*
 * Lists the scan-related server calls the screen layer can make; each call reports through a
 * ResultCallback, typed as ScanRecordBean for loading records and JSONObject for every other call.
 */
package com.dorletec.scan.model;

import android.os.Bundle;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.json.JSONObject;

public interface ScanRecordModel {
    void loadScanRecords(ResultCallback<ScanRecordBean> callback);

    void submitGoodsInfo(Bundle bundle, ResultCallback<JSONObject> callback);

    void deleteScanRecords(List<String> recordIds, ResultCallback<JSONObject> callback);

    void verifyCode(String type, String vcode, ResultCallback<JSONObject> callback);

    void verifyCoupon(String content, String code, ResultCallback<JSONObject> callback);
}
