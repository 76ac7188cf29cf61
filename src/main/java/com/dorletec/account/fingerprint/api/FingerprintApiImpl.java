/*
 * Both calls copy values stored under fixed map keys into a request object, set the same token
 * value on it, and hand it to the RequestManager2 singleton. Nothing here reads the reply; it
 * reaches the supplied callback. The activity is held only through a soft reference, and each
 * request receives whatever get() returns at the moment of the call.
 */
package com.dorletec.account.fingerprint.api;

import com.dorletec.account.fingerprint.FingerprintRegisterRequest;
import com.dorletec.account.fingerprint.FingerprintVerifyRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each call builds one request object and hands it to RequestManager2. Replies go to the callback
 * passed in.
 */
public class FingerprintApiImpl implements FingerprintApi {

    /**
     * A soft reference means this object does not itself keep the activity reachable. It is read
     * again on every call.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public FingerprintApiImpl(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void registerFingerprint(Map<String, String> params, ResultCallback<JSONObject> resultCallback) {
        FingerprintRegisterRequest request = new FingerprintRegisterRequest(activityRef.get(), resultCallback);
        request.setToken("3");
        // A key missing from the map yields null, which is passed to the setter as it is.
        request.setTime(params.get("time"));
        request.setPkey(params.get("pkey"));
        request.setDeviceId(params.get("deviceid"));
        request.setDeviceInfo(params.get("deviceinfo"));
        request.setFingerprint(params.get("fingerprint"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void verifyFingerprint(Map<String, String> params, ResultCallback<JSONObject> resultCallback) {
        FingerprintVerifyRequest request = new FingerprintVerifyRequest(activityRef.get(), resultCallback);
        request.setToken("3");
        request.setTime(params.get("time"));
        request.setDeviceId(params.get("deviceid"));
        request.setFingerprint(params.get("fingerprint"));
        request.setFingerId(params.get("fingerid"));
        request.setFingerKey(params.get("fingerkey"));
        RequestManager2.getInstance().execute(request);
    }
}
