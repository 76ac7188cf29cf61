/*
 * Wraps the receipt-address call as a request object that the shared request manager can run; its
 * callback receives the parsed AddressBean.
 */
package com.dorletec.pay.fullfillidcard.model;

import com.dorletec.common.base.BaseResultApi;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.pay.PayApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * Fetches the receipt address for one order. orderId must be set before execution, since
 * buildObservable reads it only then.
 */
public class AddressRequest extends BaseResultApi<AddressBean> {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public AddressRequest(RxAppCompatActivity activity, ResultCallback<AddressBean> callback) {
        super(activity, callback);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        // The single order id fills both the orderid and the ordersettlementid query parameters.
        return retrofit.create(PayApi.class).fetchReceiptAddress(getOrderId(), getOrderId());
    }
}
