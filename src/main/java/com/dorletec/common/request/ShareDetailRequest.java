/*
 * Passes the share id as the only argument to CommonApi.getGroupInfo, with the result typed as
 * GBShareBean and the loading flag on. Set the id with setShareId before the base observer calls
 * buildObservable.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.GBShareBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//拼团详情
public class ShareDetailRequest extends BaseRequestObserver<GBShareBean> {

    private String shareId;//群ID

    public ShareDetailRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        // The id is read at build time, so a null id is passed on as null.
        return request.getGroupInfo(getShareId());
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
