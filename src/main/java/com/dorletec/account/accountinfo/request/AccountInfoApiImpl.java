/*
 * Turns each AccountInfoApi call into a request object: it builds the matching request from the
 * held activity and the caller's callback, copies the inputs onto it, and hands it to the
 * RequestManager2 singleton to execute.
 */
package com.dorletec.account.accountinfo.request;

import com.dorletec.common.request.HomeRequest;
import com.dorletec.common.request.VerifyCodeRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

public class AccountInfoApiImpl implements AccountInfoApi {

    /**
     * Held softly, so get() can return null once the reference is cleared, and that null is passed
     * straight into each request's constructor.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public AccountInfoApiImpl(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void setNickname(String userName, ResultCallback resultCallback) {
        NicknameRequest request = new NicknameRequest(activityRef.get(), resultCallback);
        request.setNickname(userName);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void setGender(String gender, ResultCallback resultCallback) {
        GenderRequest request = new GenderRequest(activityRef.get(), resultCallback);
        request.setGender(gender);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void sendPhoneCode(String phoneNum, ResultCallback resultCallback) {
        VerifyCodeRequest request = new VerifyCodeRequest(activityRef.get(), resultCallback);
        // Uses the shared VerifyCodeRequest and gives it the fixed type "3" before the number.
        request.setType("3");
        request.setPhoneNumber(phoneNum);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void resetPassword(Map<String, String> paramsMap, ResultCallback resultCallback) {
        PasswordResetRequest request = new PasswordResetRequest(activityRef.get(), resultCallback);
        // tk is fixed at "3"; the map is read by the keys phone, vcode and newpwd, and a missing
        // key gives null for that field.
        request.setTk("3");
        request.setAccount(paramsMap.get("phone"));
        request.setVcode(paramsMap.get("vcode"));
        request.setNewPassword(paramsMap.get("newpwd"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void sendEmailCode(String emailNum, ResultCallback resultCallback) {
        EmailCodeRequest request = new EmailCodeRequest(activityRef.get(), resultCallback);
        request.setEmail(emailNum);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void bindEmail(Map<String, String> paramsMap, ResultCallback resultCallback) {
        BindEmailRequest request = new BindEmailRequest(activityRef.get(), resultCallback);
        // Reads the email and vcode keys; the code lands in the request's emailVcode field.
        request.setEmail(paramsMap.get("email"));
        request.setEmailVcode(paramsMap.get("vcode"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void fetchUserInfo(ResultCallback resultCallback) {
        // A plain HomeRequest with no inputs; its reply is where uploadAvatar reads the upload
        // token and picture name.
        HomeRequest request = new HomeRequest(activityRef.get(), resultCallback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void setAvatar(String imgKey, ResultCallback resultCallback) {
        AvatarSetRequest request = new AvatarSetRequest(activityRef.get(), resultCallback);
        // The key the upload used is sent as the image id.
        request.setImageId(imgKey);
        RequestManager2.getInstance().execute(request);
    }

}
