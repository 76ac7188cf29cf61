/*
 * Declares the two cart operations, loading the cart and submitting changes to it; each reports a
 * CartBean result through a callback.
 */
package com.dorletec.main.shopping.cart;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CartBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public interface CartDataSource {
    void loadCart(ResultCallback<CartBean> mCallback);

    void submitCart(JsonObject jsonbody, ResultCallback<CartBean> mCallback);
}
