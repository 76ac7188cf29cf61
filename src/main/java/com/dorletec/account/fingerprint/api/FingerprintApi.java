package com.dorletec.account.fingerprint.api;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Map arguments use fixed keys: registerFingerprint reads "time", "pkey", "deviceid", "deviceinfo"
 * and "fingerprint"; verifyFingerprint reads "time", "deviceid", "fingerprint", "fingerid" and
 * "fingerkey".
 */
public interface FingerprintApi {

    void registerFingerprint(Map<String, String> params, ResultCallback<JSONObject> resultCallback);

    void verifyFingerprint(Map<String, String> params, ResultCallback<JSONObject> resultCallback);

}
