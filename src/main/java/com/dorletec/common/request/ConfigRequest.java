/*
 * Calls CommonApi.getLabels with no parameters. The caller chooses through the constructor whether
 * the loading flag is set, where most other requests here fix it in their own constructors.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

public class ConfigRequest extends BaseJsonRequestObserver {

    public ConfigRequest(RxAppCompatActivity activity,boolean showLoading, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(showLoading);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        return request.getLabels();
    }
}
