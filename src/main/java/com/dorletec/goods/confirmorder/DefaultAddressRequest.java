/*
 * Wraps the default-address call for the shared request observer: buildObservable creates the
 * RecommendGoodsApi service and calls getDefaultAddress with extraParams, and the result is typed
 * as DefaultAddressBean for the callback.
 */
package com.dorletec.goods.confirmorder;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class DefaultAddressRequest extends BaseRequestObserver<DefaultAddressBean> {

    private JsonObject extraParams;

    /**
     * 构造方法
     */
    public DefaultAddressRequest(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // A loading indicator is enabled for this request.
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        // extraParams is read when the observable is built, so setExtraParams must be called
        // first; otherwise null is passed.
        return retrofit.create(RecommendGoodsApi.class).getDefaultAddress(getExtraParams());
    }

    public JsonObject getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(JsonObject extraParams) {
        this.extraParams = extraParams;
    }
}
