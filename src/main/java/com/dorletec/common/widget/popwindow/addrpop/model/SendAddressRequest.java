/*
 * A request for the user's receipt address list via CommonApi.getReceiptAds. It is typed to
 * UserSendAddressBean and runs with setShowLoading(false).
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//用户的收货地址列表
public class SendAddressRequest extends BaseRequestObserver<UserSendAddressBean> {

    public SendAddressRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        // Set in the constructor, so it is already in place before RequestManager2 executes the
        // request.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        // A Retrofit proxy is created on each build, using the Retrofit instance passed in.
        CommonApi request = retrofit.create(CommonApi.class);
        return request.getReceiptAds();
    }
}
