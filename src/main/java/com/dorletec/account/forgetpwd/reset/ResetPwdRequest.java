/*
 * Request for the final reset step. It posts the new password, phone number and SMS code as one
 * JSON body to AccountApi.setAccountStep1 and returns that Observable to the base observer. The
 * owner fills the fields through the setters before execution, and buildObservable reads them only
 * when it runs.
 */
package com.dorletec.account.forgetpwd.reset;

import com.google.gson.JsonObject;
import com.dorletec.account.AccountApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ResetPwdRequest extends BaseJsonRequestObserver {
    private String newPwd;
    private String phone;
    private String code;

    public ResetPwdRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        AccountApi accountApi = retrofit.create(AccountApi.class);
        // The presenter's "newpwd", "phone" and "vcode" values are sent as "newpwd", "phonenum"
        // and "identifyingcode". Gson's addProperty writes a null value as JSON null rather than
        // dropping the key.
        JsonObject params = new JsonObject();
        params.addProperty("newpwd", getNewPwd());
        params.addProperty("phonenum", getPhone());
        params.addProperty("identifyingcode", getCode());
        return accountApi.setAccountStep1(params);
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
