/*
 * Sends token, phone number and verification code as a JSON body to CommonApi.mobileFastLogin. Two
 * objects are built from the same getters. The full one is the request body, and a second one
 * without the code is used only for the debug log.
 */
package com.dorletec.common.request;

import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//快捷登录
public class QuickLoginRequest extends BaseJsonRequestObserver{

    private String token;
    private String phoneNumber;//手机号
    private String identifyingCode;//验证码

    public QuickLoginRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        // The keys are "tk", "phonenum" and "identifyingcode", and null fields become JSON null
        // values.
        requestObject.addProperty("tk",getToken());
        requestObject.addProperty("phonenum",getPhoneNumber());
        requestObject.addProperty("identifyingcode",getIdentifyingCode());
        //验证码不写入日志
        JsonObject logObject = new JsonObject();
        logObject.addProperty("tk",getToken());
        logObject.addProperty("phonenum",getPhoneNumber());
        LogUtils.debug("快捷登录参数",logObject.toString());
        return request.mobileFastLogin(requestObject);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdentifyingCode() {
        return identifyingCode;
    }

    public void setIdentifyingCode(String identifyingCode) {
        this.identifyingCode = identifyingCode;
    }
}
