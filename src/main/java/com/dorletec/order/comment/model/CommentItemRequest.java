/*
 * Request for the comment on one goods item of an order. The caller sets orderId and goodsId, then
 * the request is executed, as CommentModelImpl does through RequestManager2. Execution calls
 * buildObservable for the OrderApi.getComment call, and the result is typed as a CommentItemBean
 * for the ResultCallback.
 */
package com.dorletec.order.comment.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class CommentItemRequest extends BaseRequestObserver<CommentItemBean> {

    private String orderId;

    private String goodsId;

    public CommentItemRequest(RxAppCompatActivity context, ResultCallback resultCallback) {
        super(context, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        // The ids are read only when the observable is built, so both setters must run before
        // execution; orderId fills both the first and the third argument.
        return orderApi.getComment(getOrderId(), getGoodsId(), getOrderId());
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
