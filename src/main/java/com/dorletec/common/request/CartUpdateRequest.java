/*
 * Forwards a JsonObject built by the caller unchanged to CommonApi.updateShoppingCart, with the
 * result typed as CartBean. This class builds no body itself, so the caller owns the whole layout
 * of the update.
 */
package com.dorletec.common.request;

import com.google.gson.JsonObject;
import com.dorletec.common.CommonApi;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.CartBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import retrofit2.Retrofit;

//修改购物车商品信息
public class CartUpdateRequest extends BaseRequestObserver<CartBean> {

    /**
     * The object is held by reference, so edits made after setBody and before buildObservable are
     * sent.
     */
    private JsonObject body;

    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body;
    }

    public CartUpdateRequest(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        CommonApi request = retrofit.create(CommonApi.class);
        // If setBody was never called, null is passed to updateShoppingCart.
        return request.updateShoppingCart(getBody());
    }
}
