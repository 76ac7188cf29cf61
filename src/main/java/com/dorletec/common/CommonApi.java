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

import io.reactivex.q;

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

/**
 * Each path resolves against the base URL of the Retrofit instance that creates this service.
 * Request bodies use Gson's JsonObject while many replies are org.json JSONObject, so that
 * instance needs converters for both.
 */
public interface CommonApi {

    @GET
    q<ResponseBody> fetchUrlBody(@Url String url);

    /**
     * Same request as fetchUrlBody; the two differ only in name.
     */
    @GET
    q<ResponseBody> fetchUrlRaw(@Url String url);

    @GET("api/user/user-info")
    q<JSONObject> getUserInfo(@Query("device_token") String deviceToken);

    @GET("api/group/info")
    q<BaseResultEntity<GBShareBean>> getGroupInfo(@Query("groupcode") String groupCode);

    @GET("api/user/coupon")
    q<JSONObject> getCoupon(@Query("couponid") String couponid);


    @FormUrlEncoded
    @POST("api/oauth2.0/gettoken")
    q<JSONObject> requestToken(@Field("platform") String platform,
                               @Field("grant_type") String authorizationType,
                               @Field("state") String authorization,
                               @Field("sessionkey") String secretKey);

    /**
     * Each map entry becomes one query parameter, and an empty map adds none.
     */
    @GET("api/public/check-version")
    q<BaseResultEntity<UpdateBean>> checkVersion(@QueryMap Map<String,String> map);

    @GET("api/user/platform3-oauth-bind")
    q<JSONObject> bindPlatform3Oauth(@QueryMap Map<String,String> map);


    @FormUrlEncoded
    @POST("api/oauth2.0/gettoken")
    q<JSONObject> refreshToken(@Field("platform") String platform,
                                      @Field("grant_type") String authorizationType,
                                      @Field("refresh_token") String authorization);

    @GET("api/user/platform3-oauth-login")
    q<JSONObject> loginPlatform3Oauth(@QueryMap Map<String,String> map);

    /**
     * The JsonObject is sent as the raw request body, not as form fields.
     */
    @POST("api/user/mobile-fast-login")
    q<JSONObject> mobileFastLogin(@Body JsonObject phoneInfo);

    @GET("api/user/shoppingcart-count")
    q<JSONObject> getShoppingCartCount();

    @GET("api/user/uploadtoken")
    q<JSONObject> getUploadToken();

    @GET("api/public/search-defvalue")
    q<JSONObject> getSearchDefaults();

    @GET("api/public/get-addr-list")
    q<BaseResultEntity<AreaBean>> getAddressList();

    @GET("api/user/my-receipt-ads")
    q<BaseResultEntity<UserSendAddressBean>> getReceiptAds();

    @GET("api/public/getlabel")
    q<JSONObject> getLabels();

    @GET("api/public/pickaddress")
    q<BaseResultEntity<SelectPickAddressBean>> getPickAddress();

    @POST("api/public/product-arrival-notice-add")
    q<JSONObject> notifyProductArrival(@Body JsonObject produceInfo);

    @POST("api/user/my-follow-products-del")
    q<JSONObject> removeFollowedProducts(@Body JsonObject produceInfo);

    @POST("api/user/shopping-cart-add-ver2")
    q<JSONObject> addToShoppingCart(@Body JsonObject produce);

    @GET("api/user/my-shopping-cart-ver2")
    q<BaseResultEntity<CartBean>> getShoppingCart();

    @POST("api/user/send-mobile-vcode")
    q<JSONObject> sendMobileVcode(@Body JsonObject phoneInfo);

    @POST("api/user/receipt-ads-delete")
    q<JSONObject> deleteReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/receipt-ads-default")
    q<JSONObject> setDefaultReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/receipt-ads-edit")
    q<JSONObject> editReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/receipt-ads-add")
    q<JSONObject> addReceiptAd(@Body JsonObject addressInfo);

    @POST("api/user/my-follow-products-add")
    q<JSONObject> addFollowedProducts(@Body JsonObject produceInfo);

    @GET("api/user/user-center")
    q<BaseResultEntity<UserCountBean>> getUserCenter();

    @POST("api/user/shopping-cart-update-ver2")
    q<BaseResultEntity<CartBean>> updateShoppingCart(@Body JsonObject pid2num);

}
