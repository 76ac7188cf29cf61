package com.dorletec.goods.goodsdetails;

import com.dorletec.common.base.BaseTag;
import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.goods.goodsdetails.model.bean.CommentButtonBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupsBean;
import com.dorletec.goods.goodsdetails.model.bean.PredictInfoBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.goods.goodsdetails.model.bean.XSCXBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks between the goods detail presenters and the screen, split by section: details,
 * comments, pictures and share.
 */
public interface GoodsDetailsContract {

    /**
     * An empty type, used as the type parameter the section views pass to ValueConsumer.
     */
    interface GoodsDetailsView extends BaseTag {

    }

    /**
     * Empty, and extends the raw ValueConsumer.
     */
    interface SimpleViewContract extends ValueConsumer {

    }

    interface SimplePresenterContract extends ValueConsumer {

    }

    /**
     * 商品详情视图回调
     */
    interface GoodsDetailView extends ValueConsumer<GoodsDetailsView> {
        void showBanner(ArrayList<String> bannerImages);

        void showPrice(String price);

        void showOriginalPrice(String originalPrice);

        void showSales(String sales);

        void showBrandName(String brandName);

        void showStock(String stock);

        void showFreight(String freight);

        /**
         * time, applyTime, offPrice and from are strings passed in the same order here, in
         * showGroupBuy and in showGoodsDetails.
         */
        void showPromotionInfo(XSCXBean xSCXBean, PredictInfoBean predictInfoBean, String time, String applyTime, String offPrice, String from, boolean enable);

        void showPromotion(PromotionBean promotion);

        /**
         * Takes both a flat group list and a nested list of group lists, plus an enable flag.
         */
        void showGroups(List<GroupsBean> groups, List<List<GroupsBean>> groupsBeans, boolean enable);

        void showRecommendList(List<GoodsListItemBean> goodsListBeanList);

        void showLoading();

        /**
         * Hiding the skeleton is a separate call from hideLoading.
         */
        void hideSkeleton();

        void hideLoading();

        void showError();

        void showEmpty();

        void showGroupBuy(GroupBuyBean groupBuyDetailsBean, String time, String applyTime, String offPrice, String from);

        void hideGoodsPicLoading();

        void showGoodsPics(List<GoodsPicItemBean> data);

        void showBrand(GoodsBrandBean bean);

        void showGoodsDetails(GoodsSendDetailsBean data, String time, String applyTime, String offPrice, String from, boolean enable);

        void showCommentList(List<CommentItemBean> data);

        /**
         * The favorite state comes with a message. setCollected takes the state alone.
         */
        void showFavoriteState(boolean isFavorite, String msg);

        void setCollected(boolean isCollected);

        void hideGroupBuy();

        void hidePromotion();
    }

    /**
     * 商品评论视图回调
     */
    interface CommentView extends ValueConsumer<GoodsDetailsView>{
        void showCommentError();

        void hideCommentLoading();

        void showCommentEmpty();

        void showComments(List<CommentItemBean> data);

        void showCommentButtons(List<CommentButtonBean> data);
    }

    /**
     * 商品图片视图回调
     */
    interface GoodsPicView extends ValueConsumer<GoodsDetailsView> {
        void hidePicLoading();

        void showPicList(List<GoodsPicItemBean> list);
    }

    /**
     * Unlike the section views, ShareView does not extend ValueConsumer.
     */
    interface ShareView {
        void showShareDialog(String picUrl, String shareUrl);

        void setShareTitle(String shareTitle);

        void setShareDesc(String shareDesc);

        void setShareImage(String shareImage);

        void setShareUrl(String shareUrl);

        void setCollectState(boolean shareIsCollect);

        void setLikeState(boolean liked);

        void setBuyState(boolean isCanBuy);

        void setFavState(boolean isCanReceived);

        void setChatState(boolean canChat);

        void setCartState(boolean canJoinShopCart);

        void showShare(ShareBean shareBean);

        void dismissDialog();

        void showNetError();

        void showCartAnim();

        void refreshCart();

        /**
         * The host activity is an RxAppCompatActivity, so callers can tie Rx work to its
         * lifecycle.
         */
        RxAppCompatActivity getHostActivity();

        void openComments();

        void openDetailTab();

        void openCoupon();

        void openBrand();

        void openService();

        void openChat();

        void openShare();

        void openPromotion();

        void openGroupBuy();

        void openSpec();
    }

}
