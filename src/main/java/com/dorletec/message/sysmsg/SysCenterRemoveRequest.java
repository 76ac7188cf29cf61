/*
 * Sends the clear-messages POST: buildObservable calls SysCenterApi.removeMessages, which takes no
 * parameters, so the request needs only its activity and callback.
 */
package com.dorletec.message.sysmsg;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.message.SysCenterApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class SysCenterRemoveRequest extends BaseJsonRequestObserver {

    public SysCenterRemoveRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        SysCenterApi api = retrofit.create(SysCenterApi.class);
        return api.removeMessages();
    }
}
