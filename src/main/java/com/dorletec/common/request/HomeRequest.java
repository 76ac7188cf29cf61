/*
 * Makes a call with no parameters through CommonApi.getUploadToken and hands the resulting
 * observable to the base observer. The loading flag keeps the base constructor's setting, because
 * nothing sets it here.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

public class HomeRequest extends BaseJsonRequestObserver{

    public HomeRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        return request.getUploadToken();
    }

}
