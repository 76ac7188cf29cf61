/*
 * Retrofit service for the goods screens. Each method maps one path, relative to the base URL, to
 * an RxJava Observable for its reply. Replies typed BaseResultEntity are parsed into a bean;
 * methods typed JSONObject give the body as an org.json object. Parameters travel as a Gson
 * JsonObject body on POST, or as query parameters through @Query or @QueryMap on GET.
 */
package com.dorletec.goods;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.goods.actlist.model.ActListBean;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.dorletec.goods.confirmorder.model.bean.GBLeaderAddressBean;
import com.dorletec.goods.gbdetails.model.bean.GBDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.goods.goodslist.model.FilterListBean;
import com.dorletec.goods.goodslist.model.GoodsListBean;
import com.dorletec.goods.goodslist.model.PushGoodsListBean;
import com.dorletec.goods.search.model.AssociationBean;
import com.dorletec.goods.search.model.HotSearchBean;
import com.dorletec.goods.search.model.SearchPicAddBean;
import com.dorletec.goods.selectaddress.model.VerifyPickBean;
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
 * 商品模块接口：商品列表、筛选、搜索、商品详情、活动、拼团、自提点和确认订单
 */
public interface RecommendGoodsApi {

    /**
     * The JsonObject is written as the request body by the converter Retrofit was built with.
     */
    @POST("api/product/search-goods")
    Observable<BaseResultEntity<GoodsListBean>> getGoodsList(@Body JsonObject params);

    @POST("api/product/search-filter")
    Observable<BaseResultEntity<FilterListBean>> getFilterList(@Body JsonObject params);

    /**
     * Overloads the GET version below. The JsonObject or Map argument chooses between the POST
     * search endpoint and the GET recommend endpoint, which return different beans.
     */
    @POST("api/product/search-recommend")
    Observable<BaseResultEntity<PushGoodsListBean>> getRecommendGoods(@Body JsonObject params);

    @GET("api/product/recommend-goods")
    Observable<BaseResultEntity<RecommendGoodsBean>> getRecommendGoods(@QueryMap Map<String, String> params);

    /**
     * Takes no parameters; every call fetches the same list.
     */
    @GET("api/public/hot-search")
    Observable<BaseResultEntity<HotSearchBean>> getHotSearch();

    @GET("api/public/search-ads")
    Observable<BaseResultEntity<SearchPicAddBean>> getSearchPicAdd();

    /**
     * The keyword is sent as the "word" query parameter; a null keyword leaves the parameter out.
     */
    @GET("api/product/search-association")
    Observable<BaseResultEntity<AssociationBean>> getAssociation(@Query("word") String keyword);

    /**
     * The path differs from goods-details below by one letter; this one gives raw JSON, the other
     * a GoodsDetailsBean.
     */
    @GET("api/product/goods-detail")
    Observable<JSONObject> getGoodsDetail(@Query("goodsid") String goodsId);

    @GET("api/product/goods-details")
    Observable<BaseResultEntity<GoodsDetailsBean>> getGoodsDetails(@Query("goodsid") String goodsId);

    @POST("api/product/goods-info-page")
    Observable<JSONObject> getGoodsInfoPage(@Body JsonObject body);

    @GET("api/product/goods-pic")
    Observable<JSONObject> getGoodsPic(@Query("goodsid") String goodsId);

    /**
     * Each map entry becomes one query parameter. Retrofit rejects a null key or value in the map.
     */
    @GET("api/product/header-pic")
    Observable<JSONObject> getHeaderPic(@QueryMap Map<String, String> params);

    @GET("api/product/footer-pic")
    Observable<JSONObject> getFooterPic(@QueryMap Map<String, String> params);

    /**
     * Used by GoodsSendDetailsModel with six address and goods keys.
     */
    @GET("api/product/send-details")
    Observable<BaseResultEntity<GoodsSendDetailsBean>> getSendDetails(@QueryMap Map<String, String> params);

    @GET("api/product/spec-props")
    Observable<JSONObject> getSpecProps(@QueryMap Map<String, String> params);

    @GET("api/product/comment-list")
    Observable<BaseResultEntity<GoodsCommentBean>> getGoodsComments(@QueryMap Map<String, String> params);

    @GET("api/product/promotion")
    Observable<BaseResultEntity<PromotionBean>> getPromotion(@Query("goodsid") String goodsId);

    @GET("api/product/activity-goods")
    Observable<BaseResultEntity<ActListBean>> getActGoodsList(@QueryMap Map<String, String> params);

    @GET("api/product/activity-goods-more")
    Observable<BaseResultEntity<ActListBean>> getActMoreGoodsList(@QueryMap Map<String, String> params);

    /**
     * The group id goes as the "groupid" query parameter.
     */
    @GET("api/group/details")
    Observable<BaseResultEntity<GBDetailsBean>> getGBDetails(@Query("groupid") String groupId);

    /**
     * Posts the pick-up details for checking and answers with a VerifyPickBean.
     */
    @POST("api/order/verify-pick")
    Observable<BaseResultEntity<VerifyPickBean>> verifyPick(@Body JsonObject params);

    @POST("api/user/update-pick-info")
    Observable<JSONObject> updatePickInfo(@Body JsonObject params);

    @POST("api/order/default-address")
    Observable<BaseResultEntity<DefaultAddressBean>> getDefaultAddress(@Body JsonObject params);

    @POST("api/order/confirm-order")
    Observable<BaseResultEntity<ConfirmOrderBean>> getConfirmOrder(@Body JsonObject params);

    /**
     * Same reply bean as getConfirmOrder, but sent to the QR-code order path.
     */
    @POST("api/order/qrcode-order")
    Observable<BaseResultEntity<ConfirmOrderBean>> getQrCodeOrder(@Body JsonObject params);

    /**
     * Sends no parameters.
     */
    @GET("api/order/confirm-order-info")
    Observable<JSONObject> getConfirmOrderInfo();

    @GET("api/group/leader-address")
    Observable<BaseResultEntity<GBLeaderAddressBean>> getGroupLeaderAddress(@Query("leadercode") String leaderCode);

    /**
     * Posts the order body and leaves the reply as raw JSON for the caller to read.
     */
    @POST("api/order/submit-order")
    Observable<JSONObject> postConfirmOrderJson(@Body JsonObject body);
}
