/*
 * Declares the Retrofit service for the pay module. Each method maps to one backend endpoint and
 * returns an RxJava Observable that emits the parsed reply. All seven methods send an
 * ordersettlementid query parameter, and the POST methods also carry a Gson JsonObject body. Most
 * replies are typed as BaseResultEntity wrappers, while the WeChat order and ID-card endpoints are
 * typed as a raw org.json JSONObject that callers must read field by field.
 */
package com.dorletec.pay;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.pay.payresult.model.PayResultExtraBean;
import com.dorletec.pay.settlement.model.AliPayBean;
import com.dorletec.pay.settlement.model.SettlementBean;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayApi {

    /**
     * AddressRequest fills both query parameters with the same order id, and the bean it yields
     * prefills the ID page.
     */
    @GET("api/order/receipt-add")
    Observable<BaseResultEntity<AddressBean>> fetchReceiptAddress(@Query("orderid") String order, @Query("ordersettlementid") String orderSettlementId);

    @GET("api/product/recommend-goods-paysucess")
    Observable<BaseResultEntity<RecommendGoodsBean>> fetchRecommendGoods(@Query("orderid") String order, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/user/order-compute-ver2")
    Observable<BaseResultEntity<SettlementBean>> computeSettlement(@Body JsonObject body, @Query("ordersettlementid") String orderSettlementId);

    /*---------------------------- 支付宝 ----------------------------*/
    @POST("api/pay/ali-order-ver2")
    Observable<BaseResultEntity<AliPayBean>> createAliPayOrder(@Body JsonObject body, @Query("ordersettlementid") String orderSettlementId);

    /*---------------------------- 微信 ----------------------------*/
    @POST("api/pay/wechat-order-ver2")
    Observable<JSONObject> createWechatPayOrder(@Body JsonObject body, @Query("ordersettlementid") String orderSettlementId);

    @POST("api/order/paysucessed-attached-info-ver2")
    Observable<BaseResultEntity<PayResultExtraBean>> fetchPayResultExtra(@Body JsonObject body, @Query("ordersettlementid") String orderSettlementId);

    /**
     * The reply is read by FullfillIDPresenter: an int "code" of 1100 counts as success, and any
     * other code shows the "msg" string.
     */
    @POST("api/user/idcards-authentication")
    Observable<JSONObject> submitIdCardAuth(@Body JsonObject body, @Query("ordersettlementid") String orderSettlementId);



}
