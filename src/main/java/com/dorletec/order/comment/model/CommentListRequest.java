/*
 * Fetches the goods of one order through OrderApi.getOrderProducts, with the result typed as a
 * CommentBean. orderId must be set before the request is executed, because buildObservable reads
 * it only then.
 */
package com.dorletec.order.comment.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class CommentListRequest extends BaseRequestObserver<CommentBean> {

    private String orderId;

    public CommentListRequest(RxAppCompatActivity context, ResultCallback resultCallback) {
        super(context, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        // Whatever orderId holds, null included, goes straight into the API call unchecked.
        return orderApi.getOrderProducts(getOrderId());
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
