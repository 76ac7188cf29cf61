/*
 * sendVcode fills a VerifyCodeRequest with the code type and phone. register fills the nested
 * RegisterRequest, whose buildObservable turns its three fields into the JSON body of the
 * AccountApi register call. Both requests run through the RequestManager2 singleton, using the
 * activity from a soft reference and the caller's callback.
 */
package com.dorletec.account.register.api;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.common.request.VerifyCodeRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * Each call builds one request object and hands it to RequestManager2. Replies go to the callback
 * passed in.
 */
public class RegisterApiImpl implements RegisterApi {

    private SoftReference<RxAppCompatActivity> activityRef;

    public RegisterApiImpl(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    @Override
    public void sendVcode(Map<String, String> params, ResultCallback resultCallback) {
        VerifyCodeRequest request = new VerifyCodeRequest(activityRef.get(), resultCallback);
        request.setType(params.get("type"));
        request.setPhoneNumber(params.get("phone"));
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void register(Map<String, String> params, ResultCallback resultCallback) {
        RegisterRequest request = new RegisterRequest(activityRef.get(), resultCallback);
        // The nested class's private fields are set directly, which Java allows from the enclosing
        // class. They have to be set before the request runs, because buildObservable reads them
        // to build the body.
        request.phone = params.get("phone");
        request.vcode = params.get("vcode");
        request.pwd = params.get("pwd");
        RequestManager2.getInstance().execute(request);
    }

    /**
     * 注册：手机号、验证码、密码
     */
    private static class RegisterRequest extends BaseJsonRequestObserver {
        private String phone;
        private String vcode;
        private String pwd;

        RegisterRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
            super(activity, resultCallback);
        }

        @Override
        public Observable buildObservable(Retrofit retrofit) {
            AccountApi api = retrofit.create(AccountApi.class);
            JsonObject object = new JsonObject();
            object.addProperty("phonenum", phone);
            object.addProperty("identifyingcode", vcode);
            object.addProperty("pwd", pwd);
            return api.register(object);
        }
    }
}
