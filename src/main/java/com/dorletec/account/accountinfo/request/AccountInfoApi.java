/*
 * Lists the account-info network calls the presenter makes; each takes its inputs and a
 * ResultCallback that receives the server's reply, and the two Map-based calls expect the keys the
 * presenter fills in.
 */
package com.dorletec.account.accountinfo.request;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

public interface AccountInfoApi {

    void setNickname(String username, ResultCallback resultCallback);

    void setGender(String gender, ResultCallback callback);

    void sendPhoneCode(String phoneNum, ResultCallback callback);

    void resetPassword(Map<String, String> dataMap, ResultCallback callback);

    void sendEmailCode(String emailNum, ResultCallback callback);

    /**
     * 输入邮箱验证码
     */
    void bindEmail(Map<String, String> dataMap, ResultCallback callback);

    // 获取头像上传所需的 uptoken 和 picname
    void fetchUserInfo(ResultCallback resultCallback);

    void setAvatar(String imgKey, ResultCallback resultCallback);
}
