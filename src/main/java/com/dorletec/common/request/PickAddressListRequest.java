/*
 * Loads pick-up addresses through CommonApi.getPickAddress with no parameters and types the result
 * as SelectPickAddressBean. The caller chooses in the constructor whether the loading flag is on.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.SelectPickAddressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

public class PickAddressListRequest extends BaseRequestObserver<SelectPickAddressBean> {

    public PickAddressListRequest(RxAppCompatActivity activity, boolean showLoading, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(showLoading);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        return request.getPickAddress();
    }
}
