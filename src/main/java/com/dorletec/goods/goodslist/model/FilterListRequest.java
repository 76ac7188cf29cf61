/*
 * Builds the request for the goods filter options. The caller sets keyword, coupon, abroad, have,
 * type, tag, country and brand values, and buildObservable packs them into one Gson JsonObject
 * that it passes to RecommendGoodsApi.getFilterList. The reply is typed as FilterListBean through
 * the BaseRequestObserver parent, which also receives the activity and the callback. All setters
 * must be called before buildObservable runs, because it reads the fields at that point.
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

public class FilterListRequest extends BaseRequestObserver<FilterListBean> {

    private String word;
    private String coupon;
    /**
     * Country ids sent as the "country" array; null is accepted and is sent as an empty array.
     */
    private List<String> countryList;
    private String abroad;
    private String have;
    private List<String> brandIdList;
    private String typeId;
    private String tagId;

    public FilterListRequest(RxAppCompatActivity context, ResultCallback<FilterListBean> callback) {
        super(context, callback);
    }

    /**
     * Scalar fields go in as string properties, and Gson adds a field that was never set as a JSON
     * null rather than leaving it out. Both list fields always become arrays: null or empty input
     * gives [], and a countryList of ["3","7"] gives "country":["3","7"].
     */
    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi goodsApi = retrofit.create(RecommendGoodsApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("word", getWord());
        // 优惠券
        jsonObject.addProperty("coupon", getCoupon());
        jsonObject.addProperty("abroad", getAbroad());
        jsonObject.addProperty("have", getHave());
        // 分类id
        jsonObject.addProperty("typeid", getTypeId());
        // 标签id
        jsonObject.addProperty("tagid", getTagId());
        // 国家
        List<String> countryList = getCountryList();
        JsonArray countryArray = new JsonArray();
        if (countryList != null && !countryList.isEmpty()) {
            for (String countryId : countryList) {
                countryArray.add(countryId);
            }
        }
        jsonObject.add("country", countryArray);
        // 品牌
        List<String> brandIdList = getBrandIdList();
        JsonArray brandIdArray = new JsonArray();
        if (brandIdList != null && !brandIdList.isEmpty()) {
            for (String brandId : brandIdList) {
                brandIdArray.add(brandId);
            }
        }
        jsonObject.add("brandid", brandIdArray);
        // Logs the full request body under this tag before the call is built.
        LogUtils.debug("筛选参数", "" + jsonObject.toString());
        return goodsApi.getFilterList(jsonObject);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public List<String> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<String> countryList) {
        this.countryList = countryList;
    }

    public String getAbroad() {
        return abroad;
    }

    public void setAbroad(String abroad) {
        this.abroad = abroad;
    }

    public List<String> getBrandIdList() {
        return brandIdList;
    }

    public void setBrandIdList(List<String> brandIdList) {
        this.brandIdList = brandIdList;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getHave() {
        return have;
    }

    public void setHave(String have) {
        this.have = have;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
