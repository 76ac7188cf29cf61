/*
 * Looks up order data for a scanned QR code. The id set through setQrCodeId is wrapped in a
 * one-field JSON object and posted through getQrCodeOrder, with the result typed as
 * ConfirmOrderBean, the same type ConfirmOrderRequest uses.
 */
package com.dorletec.goods.confirmorder.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * 二维码扫码结果请求
 */

public class QrCodeOrderRequest extends BaseRequestObserver<ConfirmOrderBean> {

    private String qrCodeId;

    public QrCodeOrderRequest(RxAppCompatActivity act, ResultCallback resultCallback) {
        super(act, resultCallback);
        setShowLoading(true);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        JsonObject jsonObject = new JsonObject();
        // If the id was never set, addProperty stores JSON null under qrcodeid rather than
        // throwing.
        jsonObject.addProperty("qrcodeid", getQrCodeId());
        return api.getQrCodeOrder(jsonObject);
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }
}
