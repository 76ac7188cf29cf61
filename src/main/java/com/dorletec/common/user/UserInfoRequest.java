/*
 * Requests the signed-in user's profile. buildObservable passes AppCache.extraToken to
 * CommonApi.getUserInfo, and the loading indicator is turned off for this request.
 */
package com.dorletec.common.user;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.common.global.AppCache;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//获取用户信息（带上设备token）
public class UserInfoRequest extends BaseJsonRequestObserver {

    public UserInfoRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        // extraToken is read when the request is built, so AppCache must already hold it at that
        // point; a later change does not affect a request already sent.
        return request.getUserInfo(AppCache.extraToken);
    }
}
