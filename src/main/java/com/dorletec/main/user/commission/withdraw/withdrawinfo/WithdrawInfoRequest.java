/*
 * Builds the withdraw info submission as a Retrofit call whose JSON body carries the name and ID
 * number.
 */
package com.dorletec.main.user.commission.withdraw.withdrawinfo;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 收款信息提交网络请求类
 */

public class WithdrawInfoRequest extends BaseJsonRequestObserver {

    /**
     * 姓名
     */
    private String name;

    /**
     * 身份证号
     */
    private String idnum;

    public WithdrawInfoRequest(RxAppCompatActivity view, ResultCallback resultCallback) {
        super(view, resultCallback);
    }

    /**
     * Reads the fields at call time, so setName and setIdnum must run before this method. The body
     * always has exactly the two keys name and idnum.
     */
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi api = retrofit.create(UserApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", getName());
        jsonObject.addProperty("idnum", getIdnum());
        return api.getWithdrawBaseInfo(jsonObject);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }
}
