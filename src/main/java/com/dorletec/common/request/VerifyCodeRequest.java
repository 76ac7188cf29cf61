/*
 * Builds {"phonenum": ..., "type": ...} from the caller's values and sends it through
 * CommonApi.sendMobileVcode. Both values are read only when buildObservable runs, and the whole
 * body is logged before the call.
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

//账号存在检测&获取手机已验证码
public class VerifyCodeRequest extends BaseJsonRequestObserver {

    private String phoneNumber;
    private String type;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VerifyCodeRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
	public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("phonenum", getPhoneNumber());
        // type is sent as a string exactly as set, and this class places no check on its value.
        requestObject.addProperty("type", getType());
        // Unlike QuickLoginRequest, nothing is removed before logging, so the phone number appears
        // in the debug log.
        LogUtils.debug("验证码参数", requestObject.toString());
        return request.sendMobileVcode(requestObject);
    }

}
