/*
 * Implements each data-source call the same way: it builds one request object, copies the caller's
 * inputs onto it through setters, and passes it to the shared RequestManager2 instance. The
 * setters all run before execute, so the fields are in place whenever the request's
 * buildObservable reads them. The only state kept is the soft reference to the activity, which is
 * handed to every request constructor. Because of this, each call is independent and makes a new
 * request object every time.
 */
package com.dorletec.goods.goodsdetails.model;

import android.os.Bundle;

import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.common.request.AddCartRequest;
import com.dorletec.common.request.ArrivalNoticeRequest;
import com.dorletec.common.request.GoodsIdsRequest;
import com.dorletec.common.request.GoodsTypeRequest;
import com.dorletec.common.user.UserInfoRequest;
import com.dorletec.common.widget.popwindow.addrpop.model.SendAddressRequest;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.goods.goodsdetails.model.bean.RecommendGoodsRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsDetailsDataSourceImpl implements GoodsDetailsDataSource {
    /**
     * A soft reference does not by itself keep the activity alive. Once the activity has been
     * cleared, get() returns null, and that null is passed straight into the request constructors
     * below without a check.
     */
    private SoftReference<RxAppCompatActivity> activityRef;
    public GoodsDetailsDataSourceImpl(RxAppCompatActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }
    @Override
    public void loadPromotion(String goodsId, ResultCallback<? super PromotionBean> resultCallback) {
        // The wildcard callback is passed on as given, because PromotionModel's constructor takes
        // a raw ResultCallback.
        PromotionModel promotionModel = new PromotionModel(activityRef.get(), resultCallback);
        promotionModel.setGoodsId(goodsId);
        RequestManager2.getInstance().execute(promotionModel);
    }
    @Override
    public void loadGoodsDetails(String goodsId, boolean needLoading, ResultCallback<GoodsDetailsBean> resultCallback) {
        // needLoading is forwarded to the model constructor, which hands it to setShowLoading.
        // This is the only method here where the caller picks that flag.
        GoodsDetailsModel goodsDetailsModel = new GoodsDetailsModel(activityRef.get(), resultCallback,needLoading);
        goodsDetailsModel.setGoodsId(goodsId);
        RequestManager2.getInstance().execute(goodsDetailsModel);
    }

    @Override
    public void loadGroupPrice(Map<String, String> param,ResultCallback<JSONObject> resultCallback) {
        GoodsSpecModel goodsSpecModel = new GoodsSpecModel(activityRef.get(),resultCallback);
        // Reads "from" and the camel-case key "goodsId". A missing key yields null, which the
        // model then puts into its parameter map as is.
        goodsSpecModel.setFrom(param.get("from"));
        goodsSpecModel.setSpecpropid(param.get("goodsId"));
        RequestManager2.getInstance().execute(goodsSpecModel);
    }

    @Override
    public void loadSendDetails(Map<String, String> param,ResultCallback<GoodsSendDetailsBean> resultCallback) {
        GoodsSendDetailsModel goodsSendDetailsModel = new GoodsSendDetailsModel(activityRef.get(),resultCallback);
        // Each address part is read from a lower-case key of the same name, for example
        // {"provname": ..., "goodsid": ...}. Any absent key leaves that field null.
        goodsSendDetailsModel.setProvname(param.get("provname"));
        goodsSendDetailsModel.setCityname(param.get("cityname"));
        goodsSendDetailsModel.setCountyname(param.get("countyname"));
        goodsSendDetailsModel.setAddr(param.get("addr"));
        goodsSendDetailsModel.setAddrid(param.get("addrid"));
        goodsSendDetailsModel.setGoodsid(param.get("goodsid"));
        RequestManager2.getInstance().execute(goodsSendDetailsModel);
    }

    @Override
    public void loadComments(Map<String, String> param, ResultCallback<GoodsCommentBean> resultCallback) {
        GoodsCommentModel goodsCommentModel = new GoodsCommentModel(activityRef.get(),resultCallback);
        goodsCommentModel.setGoodsId(param.get("goodsid"));
        goodsCommentModel.setType(param.get("type"));
        // The page number is read from the key "currpage", while GoodsCommentModel sends it to the
        // server under "curpage". Callers must use the spelling read here.
        goodsCommentModel.setCurPage(param.get("currpage"));
        goodsCommentModel.setPageSize( param.get("pagesize"));
        RequestManager2.getInstance().execute(goodsCommentModel);
    }

    @Override
    public void loadRecommendGoods(Map<String, String> param, ResultCallback<RecommendGoodsBean> resultCallback) {
        RecommendGoodsRequest recommendGoodsRequest = new RecommendGoodsRequest(activityRef.get(),resultCallback);
        // Only goodsid and type are read from the map, and any other entries are ignored.
        recommendGoodsRequest.setGoodsId(param.get("goodsid"));
        recommendGoodsRequest.setType(param.get("type"));
        RequestManager2.getInstance().execute(recommendGoodsRequest);
    }
    @Override
    public void loadTopPics(String goodsId, ResultCallback<JSONObject> resultCallback) {
        GoodsHeaderPicModel goodsHeaderPicModel = new GoodsHeaderPicModel(activityRef.get(),resultCallback);
        goodsHeaderPicModel.setGoodsId(goodsId);
        // Header and footer pictures use the same platform value "2" and differ only in model
        // class and position: "10" here and "20" in loadBottomPics.
        goodsHeaderPicModel.setPlatform("2");
        goodsHeaderPicModel.setPosition("10");
        RequestManager2.getInstance().execute(goodsHeaderPicModel);
    }

    @Override
    public void loadBottomPics(String goodsId, ResultCallback<JSONObject> resultCallback) {
        GoodsFooterPicModel goodsFooterPicModel = new GoodsFooterPicModel(activityRef.get(),resultCallback);
        goodsFooterPicModel.setGoodsId(goodsId);
        goodsFooterPicModel.setPlatform("2");
        goodsFooterPicModel.setPosition("20");
        RequestManager2.getInstance().execute(goodsFooterPicModel);
    }

    @Override
    public void loadDetailPics(String goodsId, ResultCallback<JSONObject> resultCallback)  {
        GoodsPicModel goodsPicModel = new GoodsPicModel(activityRef.get(),resultCallback);
        goodsPicModel.setGoodsId(goodsId);
        RequestManager2.getInstance().execute(goodsPicModel);
    }
    @Override
    public void loadShareInfo(String goodsId, ResultCallback<JSONObject> resultCallback) {
        // For every share-info request, from and page type are fixed at "3" and "1". The goods id
        // goes into the model twice: as the constructor's methodName argument and through
        // setGoodsid.
        GoodsInfoPageModel goodsInfoPageModel = new GoodsInfoPageModel(activityRef.get(),goodsId,resultCallback);
        goodsInfoPageModel.setFrom("3");
        goodsInfoPageModel.setPageType("1");
        goodsInfoPageModel.setGoodsid(goodsId);
        RequestManager2.getInstance().execute(goodsInfoPageModel);
    }

    @Override
    public void addAttention(List<String> goodsIds, ResultCallback<JSONObject> resultCallback) {
        // Following uses GoodsIdsRequest with only the id list. Removal below uses
        // GoodsTypeRequest with the same kind of list plus type "1".
        GoodsIdsRequest goodsIdsRequest = new GoodsIdsRequest(activityRef.get(),resultCallback);
        goodsIdsRequest.setGoodsIds(goodsIds);
        RequestManager2.getInstance().execute(goodsIdsRequest);
    }

    @Override
    public void removeAttention(List<String> goodsIds, ResultCallback<JSONObject> resultCallback) {
        GoodsTypeRequest goodsTypeRequest = new GoodsTypeRequest(activityRef.get(),resultCallback);
        goodsTypeRequest.setGoodsIds(goodsIds);
        goodsTypeRequest.setType("1");
        RequestManager2.getInstance().execute(goodsTypeRequest);
    }

    @Override
    public void loadCartCount(ResultCallback<JSONObject> resultCallback) {
        // Takes no inputs and sends a UserInfoRequest, so the callback receives that request's
        // whole JSONObject.
        UserInfoRequest userInfoRequest = new UserInfoRequest(activityRef.get(),resultCallback);
        RequestManager2.getInstance().execute(userInfoRequest);
    }

    @Override
    public void submitArrivalNotice(Bundle params, ResultCallback<JSONObject> resultCallback) {
        ArrivalNoticeRequest arrivalNoticeRequest = new ArrivalNoticeRequest(activityRef.get(),resultCallback);
        // Bundle.getString returns null for any absent key. The contact number is read from the
        // key "phone" but set through setTel.
        arrivalNoticeRequest.setGoodsid(params.getString("goodsid"));
        arrivalNoticeRequest.setName(params.getString("name"));
        arrivalNoticeRequest.setTel(params.getString("phone"));
        arrivalNoticeRequest.setType(params.getString("type"));
        RequestManager2.getInstance().execute(arrivalNoticeRequest);
    }

    @Override
    public void addToCart(Map<String, String> param, ResultCallback<JSONObject> resultCallback) {
        AddCartRequest addCartRequest = new AddCartRequest(activityRef.get(),resultCallback);
        // type, itemid and buycount are read as strings. buycount is not parsed or range-checked
        // here, so a value such as "2" goes to setBuyCount as that string.
        addCartRequest.setType(param.get("type"));
        addCartRequest.setItemId(param.get("itemid"));
        addCartRequest.setBuyCount(param.get("buycount"));
        RequestManager2.getInstance().execute(addCartRequest);
    }
    @Override
    public void loadUserAddresses(ResultCallback<UserSendAddressBean> resultCallback) {
        // Like loadCartCount, this takes no inputs, and the request is built from only the
        // activity and the callback.
        SendAddressRequest sendAddressRequest = new SendAddressRequest(activityRef.get(),resultCallback);
        RequestManager2.getInstance().execute(sendAddressRequest);
    }
}
