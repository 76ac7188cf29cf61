/*
 * Contract for the forgotten-password flow: send an SMS code, check it, then set a new password,
 * each reporting through a ResultCallback.
 */
package com.dorletec.account.forgetpwd.reset;

import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

public interface ForgetPwdPresenter {
    //发送验证码接口
    void sendCode(String phone, ResultCallback resultCallback);
    //校验验证码接口
    void checkVcode(Map<String,String> params, ResultCallback resultCallback);
    //修改密码
    void resetPwd(Map<String,String> params, ResultCallback resultCallback);
}
