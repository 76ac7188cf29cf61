/*
 * Builds the add-cart and coupon request objects and hands them to the shared RequestManager2 to
 * run, with results going back through the caller's callback.
 */
package com.dorletec.main.jsbridge.request;

import com.dorletec.common.request.AddCartRequest;
import com.dorletec.common.request.CouponRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

public class JsRequesterImpl implements JsRequester {

    /**
     * A SoftReference does not hold the activity strongly, so get() can return null once cleared,
     * and that value goes into the request constructors as is.
     */
    private SoftReference<RxAppCompatActivity> activityRef;

    public JsRequesterImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void requestAddToCart(Map<String, String> params, ResultCallback<JSONObject> resultCallback) {
        AddCartRequest addCartRequest = new AddCartRequest(activityRef.get() , resultCallback);
        // Type "10" is fixed for every add-cart request; the item id and count come from the
        // goodsId and count keys that JsActionDelegate fills.
        addCartRequest.setType("10");
        addCartRequest.setItemId(params.get("goodsId"));
        addCartRequest.setBuyCount(params.get("count"));
        RequestManager2.getInstance().execute(addCartRequest);
    }

    @Override
    public void requestCoupon(String couponId, ResultCallback<JSONObject> resultCallback) {
        CouponRequest couponRequest = new CouponRequest(activityRef.get() , resultCallback);
        couponRequest.setCouponid(couponId);
        RequestManager2.getInstance().execute(couponRequest);
    }

}
