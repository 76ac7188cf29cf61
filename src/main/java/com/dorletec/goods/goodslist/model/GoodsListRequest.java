/*
 * Builds the paged goods search request. loadGoodsList sets the keyword, filter and paging fields,
 * and buildObservable packs them into one Gson JsonObject sent through
 * RecommendGoodsApi.getGoodsList; the reply is typed as GoodsListBean through BaseRequestObserver.
 * The body repeats FilterListRequest's fields and adds global, all, sell, price, pagesize and
 * curpage. The constructor decides from isLoadMore whether the load shows loading.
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

public class GoodsListRequest extends BaseRequestObserver<GoodsListBean> {

    private String global;
    private String word;
    private String all;
    private String sell;
    private String price;
    private String coupon;
    private String abroad;
    private String have;
    private List<String> countryList;
    private List<String> brandIdList;
    /**
     * Sent as text; loadGoodsList sets it to "15".
     */
    private String pageSize;  // 分页大小
    /**
     * Page number as text, starting at 1, taken from the model's counter.
     */
    private String curPage;  // 第几页
    private String typeId;
    private String tagId;

    public GoodsListRequest(RxAppCompatActivity context, boolean isLoadMore, ResultCallback<GoodsListBean> callback) {
        super(context, callback);
        // Passes the negation of isLoadMore: a fresh load calls setShowLoading(true) and a
        // load-more calls it with false.
        setShowLoading(!isLoadMore);
    }

    @Override
    public Observable buildObservable(Retrofit retrofit) {
        RecommendGoodsApi goodsApi = retrofit.create(RecommendGoodsApi.class);
        // Wire names are the string keys below (pagesize, curpage, typeid, tagid), not the
        // camel-case field names, so renaming a field leaves the body unchanged but editing a key
        // changes it.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("global", getGlobal());
        jsonObject.addProperty("word", getWord());
        jsonObject.addProperty("all", getAll());
        jsonObject.addProperty("sell", getSell());
        jsonObject.addProperty("price", getPrice());
        jsonObject.addProperty("coupon", getCoupon());
        jsonObject.addProperty("abroad", getAbroad());
        jsonObject.addProperty("have", getHave());
        // Reads the field directly because the class has no getter for pageSize.
        jsonObject.addProperty("pagesize", pageSize);
        jsonObject.addProperty("curpage", getCurPage());
        jsonObject.addProperty("typeid", getTypeId());
        jsonObject.addProperty("tagid", getTagId());
        List<String> countryList = getCountryList();
        JsonArray countryArray = new JsonArray();
        // A null or empty list still produces an empty "country" array, never a missing key; for
        // example, ["1","2"] becomes "country":["1","2"].
        if (countryList != null && !countryList.isEmpty()) {
            for (String countryId : countryList) {
                countryArray.add(countryId);
            }
        }
        jsonObject.add("country", countryArray);
        List<String> brandIdList = getBrandIdList();
        JsonArray brandIdArray = new JsonArray();
        if (brandIdList != null && !brandIdList.isEmpty()) {
            for (String brandId : brandIdList) {
                brandIdArray.add(brandId);
            }
        }
        jsonObject.add("brandid", brandIdArray);
        // Logs the whole body, including keyword and page, before the call is built.
        LogUtils.debug("搜索参数", jsonObject.toString());
        return goodsApi.getGoodsList(jsonObject);
    }

    public String getGlobal() {
        return global;
    }

    public void setGlobal(String global) {
        this.global = global;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getHave() {
        return have;
    }

    public void setHave(String have) {
        this.have = have;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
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

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
