/*
 * Fetches the user's invite groups through the invite-group API call and delivers a UserInviteBean
 * to the given callback. The constructor switches loading display off for this request.
 */
package com.dorletec.main.user;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class UserInviteRequest extends BaseRequestObserver<UserInviteBean> {

    public UserInviteRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        return retrofit.create(UserApi.class).getMyInviteGroup();
    }

}
