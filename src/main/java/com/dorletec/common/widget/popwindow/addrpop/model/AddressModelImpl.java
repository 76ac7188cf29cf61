/*
 * Runs both address requests through RequestManager2. Each one wraps a CommonApi call in a
 * BaseRequestObserver bound to the activity and the caller's callback.
 */
package com.dorletec.common.widget.popwindow.addrpop.model;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

public class AddressModelImpl implements AddressModel {

    /**
     * Handed to every observer created here, together with the callback.
     */
    private RxAppCompatActivity activity;

    public AddressModelImpl(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestAreas(ResultCallback callback) {
        // Built inline and typed to AreaBean. Unlike SendAddressRequest, it does not call
        // setShowLoading(false).
        BaseRequestObserver<AreaBean> request = new BaseRequestObserver<AreaBean>(activity, callback) {
            @Override
            public Observable buildObservable(Retrofit retrofit) {
                return retrofit.create(CommonApi.class).getAddressList();
            }
        };
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void requestUserAddresses(ResultCallback callback) {
        // A new observer is made for each call.
        RequestManager2.getInstance().execute(new SendAddressRequest(activity, callback));
    }
}
