/*
 * Implements those operations by building one request object per call, filling its fields from the
 * arguments or from fixed strings, and passing it to the shared RequestManager2 instance, which
 * reports the outcome to the caller's ResultCallback. Each method reads the activity from the soft
 * reference at call time and passes it to the request constructor, so if the referent has been
 * cleared, that constructor receives null.
 */
package com.dorletec.account.wxbind.api;

import com.dorletec.account.accountinfo.request.PasswordResetRequest;
import com.dorletec.common.request.PlatformLoginRequest;
import com.dorletec.common.request.QuickLoginRequest;
import com.dorletec.common.request.VerifyCodeRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

public class WxBindApiImpl implements WxBindApi {

    /**
     * The garbage collector may clear a soft reference under memory pressure, so this field does
     * not by itself keep the activity alive.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public WxBindApiImpl(RxAppCompatActivity activity) {

        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void oauthLogin(String platform, String code, ResultCallback<JSONObject> resultCallback) {
        VerifyCodeRequest request = new VerifyCodeRequest(activityRef.get(), resultCallback);
        request.setType(code);
        request.setPhoneNumber(platform);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void bindOauth(String phone, String vcode, ResultCallback<JSONObject> resultCallback) {
        QuickLoginRequest request = new QuickLoginRequest(activityRef.get(), resultCallback);
        request.setToken("3");
        request.setIdentifyingCode(vcode);
        request.setPhoneNumber(phone);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void resetPassword(Map<String, String> params, ResultCallback<JSONObject> resultCallback) {
        PasswordResetRequest request = new PasswordResetRequest(activityRef.get(), resultCallback);
        request.setTk("3");
        // The three values come from the keys "phone", "vcode" and "newpwd"; a key missing from
        // the map gives null for that field.
        request.setAccount(params.get("phone"));
        request.setVcode(params.get("vcode"));
        request.setNewPassword(params.get("newpwd"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void fetchPlatformCode(ResultCallback<JSONObject> resultCallback) {
        PlatformLoginRequest request = new PlatformLoginRequest(activityRef.get(), resultCallback);
        request.setPlatform("2");
        request.setCode("random");
        RequestManager2.getInstance().execute(request);
    }


}
