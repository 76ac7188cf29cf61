/*
 * Sends the delivery-details request for one goods and address. The six setters store values, and
 * buildObservable copies them into query parameters for the send-details endpoint. The setters
 * must therefore be called before the request is built. The constructor turns the base class's
 * loading display off.
 */
package com.dorletec.goods.goodsdetails.model;

import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * Requests the delivery details of a goods (where it is sent, when, its services) for the given
 * address, parsed into GoodsSendDetailsBean, without a loading indicator.
 */
public class GoodsSendDetailsModel extends BaseRequestObserver<GoodsSendDetailsBean> {
    private String provname;
    private String cityname;
    private String countyname;
    private String addr;
    private String addrid;
    private String goodsid;

    public GoodsSendDetailsModel(RxAppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        setShowLoading(false);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        // Retrofit's @QueryMap rejects null values, and a field whose setter was never called is
        // still null. Each of the six therefore needs a value before building.
        Map<String, String> params = new HashMap<>();
        params.put("provname", provname);
        params.put("cityname", cityname);
        params.put("countyname", countyname);
        params.put("addr", addr);
        params.put("addrid", addrid);
        params.put("goodsid", goodsid);
        return api.getSendDetails(params);
    }

    /**
     * Each setter only stores its value; the key sent is the literal written in buildObservable.
     */
    public void setProvname(String provname) {
        this.provname = provname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setCountyname(String countyname) {
        this.countyname = countyname;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
