/*
 * Sends deleteMyOrder for one order id, with the base class's show-loading flag off. The id
 * travels both in a JSON body and as a separate second argument.
 */
package com.dorletec.order.orderdetails.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class OrderIdRequest extends BaseJsonRequestObserver {

    private String orderId;

    public OrderIdRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofitStandard) {
        OrderApi api = retrofitStandard.create(OrderApi.class);
        JsonObject jo = new JsonObject();
        // Example: id "A7" gives the body {"orderid":"A7"}. A null id is stored by Gson's
        // addProperty as JSON null.
        jo.addProperty("orderid", getOrderId());
        return api.deleteMyOrder(jo, getOrderId());
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
