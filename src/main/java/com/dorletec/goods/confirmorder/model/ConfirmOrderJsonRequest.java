/*
 * Sends a caller-built JSON body to postConfirmOrderJson.
 * ConfirmOrderRequestHandler.submitJsonOrder sets the body with setBody before executing, so
 * buildObservable uses whatever body is set at that point.
 */
package com.dorletec.goods.confirmorder.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ConfirmOrderJsonRequest extends BaseJsonRequestObserver {

    /**
     * Stays null until setBody is called; buildObservable passes it through as is, with no check.
     */
    private JsonObject body;
    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body;
    }

    public ConfirmOrderJsonRequest(RxAppCompatActivity parameterLosingAct, ResultCallback resultCallback) {
        super(parameterLosingAct, resultCallback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        return api.postConfirmOrderJson(getBody());
    }
}
