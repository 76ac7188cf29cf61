/*
 * Implements LoginApi by building one request object per call, filling its fields from the
 * arguments, and handing it to the shared RequestManager2 instance for execution.
 */
package com.dorletec.account.login.api;

import com.dorletec.common.request.QuickLoginRequest;
import com.dorletec.common.request.VerifyCodeRequest;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

public class LoginApiImpl implements LoginApi{
    /**
     * The activity is held softly and read again for each request; if it has been reclaimed, get()
     * returns null and that null goes into the request constructor.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public LoginApiImpl(RxAppCompatActivity activity){
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void sendVcode(String phoneNumber, ResultCallback resultCallback) {
        VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(activityRef.get(), resultCallback);
        // The fixed type "2" is sent with the phone number; the register flow supplies "4" in its
        // own parameter map.
        verifyCodeRequest.setType("2");
        verifyCodeRequest.setPhoneNumber(phoneNumber);
        RequestManager2.getInstance().execute(verifyCodeRequest);
    }

    @Override
    public void phoneLogin(Map<String, String> params, ResultCallback resultCallback) {
        QuickLoginRequest request = new QuickLoginRequest(activityRef.get(), resultCallback);
        // The keys read below match those LoginPresenter.phoneLogin puts; a key missing from the
        // map yields null.
        request.setToken("3");
        request.setPhoneNumber(params.get("phone"));
        request.setIdentifyingCode(params.get("vcode"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void login(Map<String, String> params, ResultCallback resultCallback) {
        // The "account", "pwd" and "picVCode" keys come from LoginPresenter.login; setTk fills the
        // token field.
        LoginRequest request = new LoginRequest(activityRef.get(), resultCallback);
        request.setTk("3");
        request.setLoginName(params.get("account"));
        request.setPassword(params.get("pwd"));
        request.setVercode(params.get("picVCode"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void getImageCaptcha(String captchaType, ResultCallback resultCallback) {
        ImageCodeRequest request = new ImageCodeRequest(activityRef.get(), resultCallback);
        request.setType(captchaType);
        RequestManager2.getInstance().execute(request);
    }

}
