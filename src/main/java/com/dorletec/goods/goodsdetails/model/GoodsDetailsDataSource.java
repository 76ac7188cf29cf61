/*
 * Declares the network operations the goods details screen uses, covering product details, specs,
 * delivery, comments, recommendations, images, follow and unfollow, cart and arrival notices.
 * Every method returns void and takes a ResultCallback typed either to a bean or to a raw
 * JSONObject, so results reach the caller only through that callback. Map and Bundle parameters
 * carry their inputs by string key, and which keys are read is decided by the implementing class,
 * not by this interface.
 */
package com.dorletec.goods.goodsdetails.model;

import android.os.Bundle;

import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * loadPromotion accepts any callback whose type is a supertype of PromotionBean, while the other
 * methods take exact callback types. loadGoodsDetails is the only method whose caller passes the
 * loading flag.
 */
public interface GoodsDetailsDataSource {
    /**
     *  促销商品
     */
    void loadPromotion(String goodsId, ResultCallback<? super PromotionBean> resultCallback);
    /**
     *  商品详情
     */
    void loadGoodsDetails(String goodsId, boolean isShowLoading, ResultCallback<GoodsDetailsBean> resultCallback);
    /**
     *  规格属性
     */
    void loadGroupPrice(Map<String, String> param,ResultCallback<JSONObject> resultCallback);
    /**
     *  商品配送详情
     */
    void loadSendDetails(Map<String, String> param,ResultCallback<GoodsSendDetailsBean> resultCallback);

    /**
     *  商品评论
     */
    void loadComments(Map<String, String> param,ResultCallback<GoodsCommentBean> resultCallback);

    /**
     *  商品推荐列表
     */
    void loadRecommendGoods(Map<String, String> param,ResultCallback<RecommendGoodsBean> resultCallback);

    /**
     *  获取头部图区域
     */
    void loadTopPics(String goodsId,ResultCallback<JSONObject> resultCallback);

    /**
     *  获取底部图区域
     */
    void loadBottomPics(String goodsId,ResultCallback<JSONObject> resultCallback);

    /**
     *  获取商品本身的图片
     */
    void loadDetailPics(String goodsId,ResultCallback<JSONObject> resultCallback);
    /**
     *  获取商品信息页
     */
    void loadShareInfo(String goodsId,ResultCallback<JSONObject> resultCallback);
    /**
     *   提交商品列表
     */
    void addAttention(List<String> goodsIds, ResultCallback<JSONObject> resultCallback);
    /**
     *   删除商品列表
     */
    void removeAttention(List<String> goodsIds, ResultCallback<JSONObject> resultCallback);
    /**
     *  获取用户信息
     */
    void loadCartCount(ResultCallback<JSONObject> resultCallback);
    /**
     *  提交联系方式
     */
    void submitArrivalNotice(Bundle params, ResultCallback<JSONObject> resultCallback);
    /**
     *  添加购物车
     */
    void addToCart(Map<String, String> param,ResultCallback<JSONObject> resultCallback);
    /**
     *  获取收货地址
     */
    void loadUserAddresses(ResultCallback<UserSendAddressBean> resultCallback);
}
