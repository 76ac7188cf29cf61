/*
 * Asks OrderApi.getUploadToken for a token and passes the JSON result to the callback given in the
 * constructor. It has no parameters to set, so it can be executed as soon as it is created.
 */
package com.dorletec.order.comment.model;

import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class CommentSummaryRequest extends BaseJsonRequestObserver {

    public CommentSummaryRequest(RxAppCompatActivity context, ResultCallback resultCallback) {
        super(context, resultCallback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        OrderApi orderApi = retrofit.create(OrderApi.class);
        return orderApi.getUploadToken();
    }
}
