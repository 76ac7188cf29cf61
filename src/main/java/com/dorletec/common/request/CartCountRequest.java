/*
 * Makes a call with no parameters through CommonApi.getSearchDefaults, with the loading flag off.
 * The base observer's callback receives whatever that call returns.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//获取购物车数量
public class CartCountRequest extends BaseJsonRequestObserver {

    public CartCountRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        // The loading flag is off here, unlike AddCartRequest, which turns it on.
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        return request.getSearchDefaults();
    }
}
