/*
 * Declares a Retrofit service: each method maps to one HTTP endpoint relative to the service's
 * base URL and returns an RxJava Observable that emits the response. Responses arrive as a raw
 * JSONObject, as a BaseResultEntity wrapping a typed bean, or as an unconverted ResponseBody; the
 * converters configured on the Retrofit instance turn the body into the first two. GET calls carry
 * their parameters in the query string, while POST calls send either a Gson JsonObject body or
 * form-encoded fields.
 */
package com.dorletec.common;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.SelectPickAddressBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.update.UpdateBean;
import com.dorletec.common.widget.popwindow.addrpop.model.AreaBean;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CommonApi {

    @GET
    Observable<ResponseBody> fetchUrlBody(@Url String url);

    /**
     * Declared the same way as fetchUrlBody, with the same annotations and types.
     */
    @GET
    Observable<ResponseBody> fetchUrlRaw(@Url String url);

    @GET("api/user/user-info")
    Observable<JSONObject> getUserInfo(@Query("device_token") String deviceToken);

    @GET("api/group/info")
    Observable<BaseResultEntity<GBShareBean>> getGroupInfo(@Query("groupcode") String groupCode);

    @GET("api/user/coupon")
    Observable<JSONObject> getCoupon(@Query("couponid") String couponid);


    @FormUrlEncoded
    @POST("api/oauth2.0/gettoken")
    Observable<JSONObject> requestToken(@Field("platform") String platform,
                               @Field("grant_type") String authorizationType,
                               @Field("state") String authorization,
                               @Field("sessionkey") String secretKey);

    @GET("api/public/check-version")
    Observable<BaseResultEntity<UpdateBean>> checkVersion(@QueryMap Map<String,String> map);

    @GET("api/user/platform3-oauth-bind")
    Observable<JSONObject> bindPlatform3Oauth(@QueryMap Map<String,String> map);


    /**
     * Shares the gettoken path with requestToken but sends refresh_token in place of state and
     * sessionkey.
     */
    @FormUrlEncoded
    @POST("api/oauth2.0/gettoken")
    Observable<JSONObject> refreshToken(@Field("platform") String platform,
                                      @Field("grant_type") String authorizationType,
                                      @Field("refresh_token") String authorization);

    @GET("api/user/platform3-oauth-login")
    Observable<JSONObject> loginPlatform3Oauth(@QueryMap Map<String,String> map);

    @POST("api/user/mobile-fast-login")
    Observable<JSONObject> mobileFastLogin(@Body JsonObject phoneInfo);

    @GET("api/user/shoppingcart-count")
    Observable<JSONObject> getShoppingCartCount();

    @GET("api/user/uploadtoken")
    Observable<JSONObject> getUploadToken();

    @GET("api/public/search-defvalue")
    Observable<JSONObject> getSearchDefaults();

    @GET("api/public/get-addr-list")
    Observable<BaseResultEntity<AreaBean>> getAddressList();

    @GET("api/user/my-receipt-ads")
    Observable<BaseResultEntity<UserSendAddressBean>> getReceiptAds();

    @GET("api/public/getlabel")
    Observable<JSONObject> getLabels();

    @GET("api/public/pickaddress")
    Observable<BaseResultEntity<SelectPickAddressBean>> getPickAddress();

    @POST("api/public/product-arrival-notice-add")
    Observable<JSONObject> notifyProductArrival(@Body JsonObject produceInfo);

    @POST("api/user/my-follow-products-del")
    Observable<JSONObject> removeFollowedProducts(@Body JsonObject produceInfo);

    @POST("api/user/shopping-cart-add-ver2")
    Observable<JSONObject> addToShoppingCart(@Body JsonObject produce);

    @GET("api/user/my-shopping-cart-ver2")
    Observable<BaseResultEntity<CartBean>> getShoppingCart();

    @POST("api/user/send-mobile-vcode")
    Observable<JSONObject> sendMobileVcode(@Body JsonObject phoneInfo);

    @POST("api/user/receipt-ads-delete")
    Observable<JSONObject> deleteReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/receipt-ads-default")
    Observable<JSONObject> setDefaultReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/receipt-ads-edit")
    Observable<JSONObject> editReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/receipt-ads-add")
    Observable<JSONObject> addReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/my-follow-products-add")
    Observable<JSONObject> addFollowedProducts(@Body JsonObject produceInfo);

    @GET("api/user/user-center")
    Observable<BaseResultEntity<UserCountBean>> getUserCenter();

    /**
     * Returns the updated cart as a typed CartBean, unlike addToShoppingCart, which emits raw
     * JSON.
     */
    @POST("api/user/shopping-cart-update-ver2")
    Observable<BaseResultEntity<CartBean>> updateShoppingCart(@Body JsonObject pid2num);

}
