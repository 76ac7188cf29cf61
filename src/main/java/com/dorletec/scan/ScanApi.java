package com.dorletec.scan;

import com.google.gson.JsonObject;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;
import com.dorletec.scan.model.ScanRecordBean;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service of the scan screens: looking up a scanned code, the user's scan records, and
 * verifying an order or a coupon by its code.
 */
public interface ScanApi {

    /**
     * 扫码结果：content 为扫码内容，codetype 4-条形码，5-二维码
     */
    @GET("api/public/scan-code")
    Observable<JSONObject> verifyCoupon(@Query("content") String content, @Query("codetype") String codeType);

    /**
     * 扫码记录
     */
    @GET("api/user/scan-record")
    Observable<BaseResultEntity<ScanRecordBean>> getScanRecords();

    /**
     * 删除扫码记录 {"list":[{"recordid":...}]}
     */
    @POST("api/user/scan-record-del")
    Observable<JSONObject> deleteScanRecords(@Body JsonObject body);

    /**
     * 核销 {"type": 10 订单 / 30 优惠券, "vcode": ...}
     */
    @POST("api/user/verify-vcode")
    Observable<JSONObject> verifyCode(@Body JsonObject body);
}
