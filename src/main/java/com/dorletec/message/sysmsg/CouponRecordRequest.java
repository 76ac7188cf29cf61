/*
 * Requests the system message list. buildObservable puts the token, end date and receive type in a
 * map under the keys tk, edate and receivetype and calls SysCenterApi.getMessageList, whose
 * @QueryMap sends them as URL query parameters.
 */
package com.dorletec.message.sysmsg;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.message.SysCenterApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class CouponRecordRequest extends BaseJsonRequestObserver {

    private String token;
    private String endDate;
    private String receiveType;

    public CouponRecordRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        SysCenterApi api = retrofit.create(SysCenterApi.class);
        // Retrofit rejects a null value in a @QueryMap, so all three setters must be called before
        // the request runs; MessageModelImpl.getCouponRecords sets all three.
        Map<String, String> param = new HashMap<>();
        param.put("tk", getToken());
        param.put("edate", getEndDate());
        param.put("receivetype", getReceiveType());
        return api.getMessageList(param);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }
}
