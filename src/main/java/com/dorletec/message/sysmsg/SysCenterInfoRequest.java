/*
 * Fetches the detail of one system message: buildObservable calls SysCenterApi.getMessageInfo with
 * the id set through setMid, which is sent as the mid query parameter.
 */
package com.dorletec.message.sysmsg;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.message.SysCenterApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class SysCenterInfoRequest extends BaseJsonRequestObserver {

    private String mid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public SysCenterInfoRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        SysCenterApi api = retrofit.create(SysCenterApi.class);
        return api.getMessageInfo(getMid());
    }
}
