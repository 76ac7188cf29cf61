/*
 * Network operations the login presenter calls: sending a verification code, fetching a captcha
 * image, and phone or password login, each delivering its reply to the given ResultCallback.
 */
package com.dorletec.account.login.api;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

public interface LoginApi {

    void sendVcode(String phoneNumber,ResultCallback resultCallback);

    void getImageCaptcha(String captchaType, ResultCallback resultCallback);

    void phoneLogin(Map<String, String> params,ResultCallback resultCallback);

    void login(Map<String, String> params, ResultCallback resultCallback);

}
