/*
 * Fetches the scan record list: buildObservable creates the ScanApi service from the given
 * Retrofit instance and returns its parameterless getScanRecords call, and the base class is typed
 * to deliver a ScanRecordBean.
 */
package com.dorletec.scan.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.scan.ScanApi;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ScanRecordRequest extends BaseRequestObserver<ScanRecordBean> {

    public ScanRecordRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(ScanApi.class).getScanRecords();
    }
}
