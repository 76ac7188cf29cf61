/*
 * Passes the coupon id straight to CommonApi.getCoupon as its only argument instead of building a
 * JSON body. Set the id with setCouponid before the base observer calls buildObservable.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//领取优惠券
public class CouponRequest extends BaseJsonRequestObserver{

    private String couponid;

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public CouponRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        // The id is read at build time, so a later setCouponid affects only the next build.
        return request.getCoupon(getCouponid());
    }
}
