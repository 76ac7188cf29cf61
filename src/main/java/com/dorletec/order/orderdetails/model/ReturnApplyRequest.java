/*
 * Submits one return or cancellation for a settlement. The fields set through the setters become a
 * four-key JSON body, and the exchange flag given at construction picks the endpoint.
 * OrderDetailsModelImpl builds it with exchange false.
 */
package com.dorletec.order.orderdetails.model;

import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseJsonRequestObserver;
import com.dorletec.order.OrderApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ReturnApplyRequest extends BaseJsonRequestObserver {

    /**
     * Fixed at construction: true sends to applyRefunds, false to cancelOrder.
     */
    private boolean exchange;

    private String reason;
    private String orderSettlementId;

    private String remark;
    private String goodsId;

    public ReturnApplyRequest(RxAppCompatActivity activity, boolean exchange, ResultCallback callback) {
        super(activity, callback);
        this.exchange = exchange;
    }

    @Override
    public Observable buildObservable(Retrofit retrofitStandard) {
        OrderApi api = retrofitStandard.create(OrderApi.class);
        JsonObject jo = new JsonObject();
        jo.addProperty("ordersettlementid", getOrderSettlementId());
        jo.addProperty("reason", getReason());
        // The remark goes out under the key "rnote". Any field never set is added with a null
        // value, which Gson stores as JSON null.
        jo.addProperty("rnote", getRemark());
        jo.addProperty("goodsid", getGoodsId());
        // Both branches send the same body with the settlement id as the second argument; only the
        // endpoint differs.
        if (exchange) {
            return api.applyRefunds(jo, getOrderSettlementId());
        } else {
            return api.cancelOrder(jo, getOrderSettlementId());
        }
    }

    public String getOrderSettlementId() {
        return orderSettlementId;
    }

    public void setOrderSettlementId(String orderSettlementId) {
        this.orderSettlementId = orderSettlementId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
