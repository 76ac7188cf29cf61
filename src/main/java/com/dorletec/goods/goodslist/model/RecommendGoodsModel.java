/*
 * Holds the filter values for a recommended-goods query and turns them into one JSON request body
 * when buildObservable is called with a Retrofit instance. Callers must set the word, coupon,
 * abroad flag, type id, country list and brand id list through the setters before the request is
 * built, because buildObservable reads them through the getters at that moment. The activity and
 * ResultCallback given to the constructor are passed straight to BaseRequestObserver.
 */
package com.dorletec.goods.goodslist.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.base.BaseRequestObserver;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.goods.RecommendGoodsApi;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;

/**
 * 推荐商品model
 */
public class RecommendGoodsModel extends BaseRequestObserver<PushGoodsListBean> {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    private String coupon;

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    private List<String> countryList;

    public List<String> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<String> countryList) {
        this.countryList = countryList;
    }

    private String abroad;

    public String getAbroad() {
        return abroad;
    }

    public void setAbroad(String abroad) {
        this.abroad = abroad;
    }

    private List<String> brandIdList;

    public List<String> getBrandIdList() {
        return brandIdList;
    }

    public void setBrandIdList(List<String> brandIdList) {
        this.brandIdList = brandIdList;
    }

    private String typeId;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Passes false to setShowLoading, so the base observer's loading indicator is off for this
     * request.
     */
    public RecommendGoodsModel(RxAppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        setShowLoading(false);
    }

    /**
     * Builds the body field by field and returns the API's Observable. Gson's addProperty turns a
     * null string into JSON null, so an unset word or coupon is sent as null rather than left out.
     * The property names differ from the field names: typeId goes out as "typeid" and brandIdList
     * as "brandid".
     */
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi api = retrofit.create(RecommendGoodsApi.class);
        JsonObject object = new JsonObject();
        object.addProperty("word",getWord());
        object.addProperty("coupon",getCoupon());
        object.addProperty("abroad",getAbroad());
        object.addProperty("typeid",getTypeId());
        // A null or empty list still yields an empty array, so "country" is always present. For
        // example, ["CN","JP"] becomes "country":["CN","JP"], and null becomes "country":[].
        List<String> country = getCountryList();
        JsonArray countryArray = new JsonArray();
        if (country != null && !country.isEmpty()) {
            for (String s: country) {
                countryArray.add(s);
            }
        }
        object.add("country",countryArray);
        // Same rule as the country list: the brand ids always go out as an array, possibly empty.
        List<String> labels = getBrandIdList();
        JsonArray labelsArray = new JsonArray();
        if (labels != null && !labels.isEmpty()) {
            for (String s: labels) {
                labelsArray.add(s);
            }
        }
        object.add("brandid",labelsArray);
        // Logs the complete body just before the request is created, so the log shows exactly what
        // was sent.
        LogUtils.debug("推荐商品参数",object.toString());
        return api.getRecommendGoods(object);
    }
}
