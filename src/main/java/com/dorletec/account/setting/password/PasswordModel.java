/*
 * Declares the account operations behind the password screens: update check, password change, SMS
 * code sending, password reset and code verification, each reporting its result through the given
 * callback rather than a return value.
 */
package com.dorletec.account.setting.password;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

public interface PasswordModel {
    ////=============== 检查更新
    void checkUpdate(String versionName, ResultCallback callBack);

    ////=============== 修改密码
    void changePassword(Map<String, String> params, ResultCallback callBack);

    ////=============== 短信验证码
    void sendVerifyCode(String phone, ResultCallback<JSONObject> callBack);

    ////=============== 重置密码
    void resetPassword(Map<String, String> params, ResultCallback<JSONObject> callBack);

    ////=============== 验证短信验证码
    void verifyPhoneCode(Map<String, String> params, ResultCallback<JSONObject> callBack);
}
