/*
 * Carries out each PasswordModel operation by filling one request object from the arguments and
 * handing it to the shared RequestManager2 instance, which reports back through the caller's
 * callback. Each request is bound to the activity held in a soft reference, so this model does not
 * keep the screen alive by itself. Callers pass parameters in maps keyed by the exact names read
 * below.
 */
package com.dorletec.account.setting.password;

import com.dorletec.account.forgetpwd.reset.ResetPwdRequest;
import com.dorletec.account.forgetpwd.reset.VerifyCodeRequest;
import com.dorletec.common.update.UpdateCheck;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

public class PasswordModelImpl implements PasswordModel {


    /**
     * get() returns null once the activity has been cleared, and that null is what the next
     * request receives.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public PasswordModelImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }


    @Override
    public void checkUpdate(String versionName, ResultCallback callBack) {
        UpdateCheck updateCheck = new UpdateCheck(activityRef.get(), callBack);
        updateCheck.setType("1");
        updateCheck.setVersionCode(versionName);
        RequestManager2
                .getInstance()
                .execute(updateCheck);

    }

    @Override
    public void changePassword(Map<String, String> params, ResultCallback callBack) {

        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(activityRef.get(), callBack);
        // Keys here are camel case (oldPwd, newPwd), unlike the lower-case newpwd read by
        // resetPassword; a missing key yields null.
        changePasswordRequest.setOldPwd(params.get("oldPwd"));
        changePasswordRequest.setNewPwd(params.get("newPwd"));

        RequestManager2
                .getInstance()
                .execute(changePasswordRequest);

    }

    @Override
    public void sendVerifyCode(String phone, ResultCallback<JSONObject> callBack) {

        // Fully qualified because a different VerifyCodeRequest, from the forgetpwd package, is
        // imported for verifyPhoneCode.
        com.dorletec.common.request.VerifyCodeRequest verifyCode = new com.dorletec.common.request.VerifyCodeRequest(activityRef.get(), callBack);
        verifyCode.setType("1");
        verifyCode.setPhoneNumber(phone);

        RequestManager2
                .getInstance()
                .execute(verifyCode);

    }

    @Override
    public void resetPassword(Map<String, String> params, ResultCallback<JSONObject> callBack) {
        ResetPwdRequest resetPwdRequest = new ResetPwdRequest(activityRef.get(), callBack);
        // Expects the keys newpwd, phone and vcode; verifyPhoneCode reads the same phone and vcode
        // keys.
        resetPwdRequest.setNewPwd(params.get("newpwd"));
        resetPwdRequest.setPhone(params.get("phone"));
        resetPwdRequest.setCode(params.get("vcode"));

        RequestManager2
                .getInstance()
                .execute(resetPwdRequest);


    }

    @Override
    public void verifyPhoneCode(Map<String, String> params, ResultCallback<JSONObject> callBack) {

        VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest(activityRef.get(), callBack);
        verifyCodeRequest.setPhone(params.get("phone"));
        verifyCodeRequest.setCode(params.get("vcode"));

        RequestManager2
                .getInstance()
                .execute(verifyCodeRequest);

    }
}
