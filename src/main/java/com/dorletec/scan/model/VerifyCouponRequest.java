/*
 * Requests coupon verification: callers set content and code, and buildObservable passes them
 * straight to ScanApi.verifyCoupon as two separate arguments rather than as a JSON body.
 */
package com.dorletec.scan.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.scan.ScanApi;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class VerifyCouponRequest extends BaseJsonRequestObserver {
    private String code;
    private String content;

    public VerifyCouponRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        // The arguments go in the order content, then code. Both are read when the observable is
        // built, so both setters must run beforehand.
        return retrofit.create(ScanApi.class).verifyCoupon(getContent(), getCode());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
