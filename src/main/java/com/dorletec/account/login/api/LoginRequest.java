/*
 * Builds the password-login request. LoginApiImpl fills the fields through the setters, and on
 * execution buildObservable packs them into a Gson JsonObject sent through AccountApi.login.
 */
package com.dorletec.account.login.api;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class LoginRequest extends BaseJsonRequestObserver {

    /**
     * Exposed through getTk and setTk rather than a token accessor, and sent under the JSON key
     * "tk".
     */
    private String token;
    private String loginName;
    private String password;
    private String vercode;

    public LoginRequest(RxAppCompatActivity activity, ResultCallback
            resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi api = retrofit.create(AccountApi.class);

        // The JSON keys differ from the field names: for example, loginName goes out as
        // "loginname" and vercode as "vercode". With Gson's addProperty, a null field is sent as
        // JSON null.
        JsonObject object=new JsonObject();
        object.addProperty("tk",getTk());
        object.addProperty("loginname",getLoginName());
        object.addProperty("pwd",getPassword());
        object.addProperty("vercode",getVercode());

        return api.login(object);
    }

    public String getTk() {
        return token;
    }

    public void setTk(String tk) {
        this.token = tk;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVercode() {
        return vercode;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }
}
