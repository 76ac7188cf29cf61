/*
 * Builds the invite-info call: when the request runs, buildObservable creates the UserApi client
 * from the supplied Retrofit and calls getInviteInfo with the group id and source set beforehand.
 */
package com.dorletec.main.user.userinvite.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.main.UserApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class InviteInfoRequest extends BaseRequestObserver<InviteInfoBean> {

    private String groupId;
    private String source;

    public InviteInfoRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        UserApi api = retrofit.create(UserApi.class);
        return api.getInviteInfo(getGroupId(),getSource());
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
