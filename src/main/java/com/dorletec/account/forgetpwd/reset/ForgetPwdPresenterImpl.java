/*
 * Implements the three forgotten-password steps by copying the arguments into a request object and
 * handing it to RequestManager2. The caller sees the outcome only through the ResultCallback given
 * to each request. The map-based steps read the keys "phone", "vcode" and, for the reset,
 * "newpwd". A missing key gives null from Map.get, and that null is passed on to the request.
 */
package com.dorletec.account.forgetpwd.reset;

import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Holds the activity through a SoftReference so a pending presenter does not keep it alive. Each
 * call builds a fresh request and hands it to RequestManager2.
 */
public class ForgetPwdPresenterImpl implements ForgetPwdPresenter {
    private SoftReference<RxAppCompatActivity> activityRef;

    public ForgetPwdPresenterImpl(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void sendCode(String phone, ResultCallback resultCallback) {
        // This uses the VerifyCodeRequest from the common request package, not this package's
        // class of the same name. It sets type "1" and passes the phone string unchanged.
        com.dorletec.common.request.VerifyCodeRequest request = new com.dorletec.common.request.VerifyCodeRequest(activityRef.get(), resultCallback);
        request.setType("1");
        request.setPhoneNumber(phone);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void checkVcode(Map<String, String> params, ResultCallback resultCallback) {
        // This package's VerifyCodeRequest. The map keys "phone" and "vcode" end up as the JSON
        // fields "phonenum" and "identifyingcode".
        VerifyCodeRequest request = new VerifyCodeRequest(activityRef.get(), resultCallback);
        request.setPhone(params.get("phone"));
        request.setCode(params.get("vcode"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void resetPwd(Map<String, String> params, ResultCallback resultCallback) {
        // The phone and code are sent again with the new password, so the caller must pass them in
        // this map as well.
        ResetPwdRequest request = new ResetPwdRequest(activityRef.get(), resultCallback);
        request.setNewPwd(params.get("newpwd"));
        request.setPhone(params.get("phone"));
        request.setCode(params.get("vcode"));
        RequestManager2.getInstance().execute(request);
    }
}
