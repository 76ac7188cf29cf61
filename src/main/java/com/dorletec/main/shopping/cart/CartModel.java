/*
 * Implements the cart data source by building a cart request object and handing it to the shared
 * request manager singleton. The activity is held only through a soft reference, so the model does
 * not keep it alive. Each request receives whatever that reference returns at call time.
 */
package com.dorletec.main.shopping.cart;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.request.CartListRequest;
import com.dorletec.common.request.CartUpdateRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

public class CartModel implements CartDataSource {
    private SoftReference<RxAppCompatActivity> activityRef;

    public CartModel(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void loadCart(ResultCallback<CartBean> callback) {
        CartListRequest request = new CartListRequest(activityRef.get(), callback);
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitCart(JsonObject jsonbody, ResultCallback<CartBean> callback) {
        CartUpdateRequest request = new CartUpdateRequest(activityRef.get(), callback);
        // The JSON body is attached before execution so that the update request carries it when it
        // is sent.
        request.setBody(jsonbody);
        RequestManager2.getInstance().execute(request);
    }
}
