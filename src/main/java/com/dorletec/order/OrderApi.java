/*
 * Declares the order-related HTTP endpoints for Retrofit: logistics tracking, shipping reminders,
 * refunds and returns, receipt, cancellation, details, comments, order lists and an upload token.
 * Each method returns an RxJava Observable, either of BaseResultEntity wrapping a typed bean or of
 * a raw org.json JSONObject, so the Retrofit instance needs converters for both. Write actions are
 * POSTs that send a Gson JsonObject body and also carry ordersettlementid as a query parameter.
 */
package com.dorletec.order;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.order.comment.model.CommentBean;
import com.dorletec.order.orderdetails.model.ReturnProgressBean;
import com.dorletec.order.orderlist.model.OrderListBean;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path rather than
 * replacing it.
 */
public interface OrderApi {

    //----------------------------------------物流追踪相关----------------------------------------//

    /**
     * 物流追踪
     */
    @GET("api/order/kuaidi-info")
    Observable<BaseResultEntity<LogisticTraceBean>> getLogisticTrace(@Query("orderid") String orderid, @Query("ordersettlementid") String ordersettlementid);


    /**
     * 提醒发货
     */
    @GET("api/order/remind-send")
    Observable<JSONObject> remindSend(@Query("orderid") String orderid, @Query("ordersettlementid") String ordersettlementid);


    /**
     * 获取售后/退款流程
     */
    @GET("api/order/refund-flow")
    Observable<BaseResultEntity<ReturnProgressBean>> getRefundFlow(@Query("orderid") String orderid, @Query("ordersettlementid") String ordersettlementid);

    /**
     * 申请退货，申请售后
     */
    @POST("api/order/apply-return-goods-2")
    Observable<JSONObject> applyReturnGoods(@Body JsonObject jsonObject, @Query("ordersettlementid") String ordersettlementid);

    /**
     * 确认收货
     */
    @POST("api/order/confirm-receipt")
    Observable<JSONObject> confirmReceipt(@Body JsonObject jsonObject, @Query("ordersettlementid") String ordersettlementid);

    /**
     * 取消订单
     */
    @POST("api/order/cancel-order")
    Observable<JSONObject> cancelOrder(@Body JsonObject jsonObject, @Query("ordersettlementid") String ordersettlementid);

    /**
     * 申请退款
     */
    @POST("api/order/apply-refunds")
    Observable<JSONObject> applyRefunds(@Body JsonObject jsonObject, @Query("ordersettlementid") String ordersettlementid);

    /**
     * 订单详情
     */
    @GET("api/order/orderdetail-ver2")
    Observable<BaseResultEntity<OrderDetailsBean>> getOrderDetail(@Query("ordersettlementid") String ordersettlementid);

    /**
     * 获取字典表
     */
    @GET("api/public/dic")
    Observable<JSONObject> getDic(@Query("type") String type);

    /**
     * 评论
     * @param jsonObject 评论内容（goodsReviews 列表）
     */
    @POST("api/product/addcomment")
    Observable<JSONObject> addComment(@Body JsonObject jsonObject, @Query("ordersettlementid") String ordersettlementId);

    /**
     * 获取订单涉及的商品列表
     */
    @GET("api/order/order-products")
    Observable<BaseResultEntity<CommentBean>> getOrderProducts(@Query("ordersettlementid") String ordersettlementId);


    /**
     * Deletes an order; the body holds the order fields and the settlement id goes in the query,
     * like the other POST actions.
     */
    @POST("api/order/del-myorder")
    Observable<JSONObject> deleteMyOrder(@Body JsonObject jsonObject, @Query("ordersettlementid") String ordersettlementId);

    /**
     * Requests that an order's items be bought again, using the same body plus query shape.
     */
    @POST("api/user/shopping-again-buy")
    Observable<JSONObject> buyAgain(@Body JsonObject jsonObject, @Query("ordersettlementid") String ordersettlementId);

    /**
     * 获取评论内容
     */
    @GET("api/product/comment-ver2")
    Observable<BaseResultEntity<CommentItemBean>> getComment(@Query("orderid") String orderid, @Query("itemid") String itemid, @Query("ordersettlementid") String ordersettlementid);

    /**
     * Each map entry becomes one query parameter, so paging and filter keys are chosen by the
     * caller.
     */
    @GET("api/order/myorderlist-ver2")
    Observable<BaseResultEntity<OrderListBean>> getMyOrderList(@QueryMap Map<String, String> params);

    /**
     * Takes no parameters; the token comes back as a raw JSONObject for the caller to read.
     */
    @GET("api/user/uploadtoken")
    Observable<JSONObject> getUploadToken();

    /**
     * Group orders come back in the same OrderListBean shape as getMyOrderList, with caller-built
     * query parameters.
     */
    @GET("api/order/mygroup-orderlist")
    Observable<BaseResultEntity<OrderListBean>> getMyGroupOrderList(@QueryMap Map<String, String> params);
}
