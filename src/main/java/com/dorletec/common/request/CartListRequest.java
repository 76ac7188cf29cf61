/*
 * Fetches the cart through CommonApi.getShoppingCart with no body or parameters. The CartBean type
 * argument ties the base observer's result to that bean. The loading flag keeps whatever the base
 * constructor sets, since nothing changes it here.
 */
package com.dorletec.common.request;

import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.CartBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//购物车列表
public class CartListRequest extends BaseRequestObserver<CartBean> {

    public CartListRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        return request.getShoppingCart();
    }
}
