/*
 * Groups the callback interfaces of the goods-details screens; none of them holds logic.
 * GoodsDetailView, CommentView and GoodsPicView extend ValueConsumer with different type
 * arguments, so each also receives one value of that type through ValueConsumer. ShareView stands
 * alone, and its getHostActivity is its only method that returns a value. SimplePresenterContract
 * extends ValueConsumer raw.
 */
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

public interface GoodsDetailsContract {

    /**
     * Marker type with no members; GoodsDetailView uses it as the type argument of its
     * ValueConsumer.
     */
    interface GoodsDetailsView extends BaseTag {

    }

    /**
     * Empty; takes the presenter as a BaseTag, as GBDetailsContract.GBPriceCallback does.
     */
    interface SimpleViewContract extends ValueConsumer<BaseTag> {

    }

    /**
     * Raw ValueConsumer, so the type of the consumed value is not checked at compile time.
     */
    interface SimplePresenterContract extends ValueConsumer {

    }

    /**
     * 商品详情视图回调
     */
    interface GoodsDetailView extends ValueConsumer<GoodsDetailsView> {
        void showBanner(ArrayList<String> bannerImages);

        void showGoodsDesc(String desc);

        void showGroupDetail(String groupCode);

        void showSelectedSpec(String specLabel);

        void showPraiseRate(String rate);

        void showBuyNum(String buyNum);

        /**
         * The prices and labels are strings, in the order the presenter passes them.
         */
        void showPriceInfo(XSCXBean xSCXBean, PredictInfoBean predictInfoBean, String price, String priceDesc, String priceValue, String nowTime, boolean plainPrice);

        void showPromotion(PromotionBean promotion);

        void showTaxes(String tax);

        /**
         * groups is a flat list and groupsBeans a list of lists of the same bean type; the boolean
         * is passed alongside them.
         */
        void showGroups(List<GroupsBean> groups, List<List<GroupsBean>> groupsBeans, boolean enable);

        void showRecommendGoods(List<GoodsListItemBean> goodsListBeanList);

        void onGroupDialogDismissed();

        /**
         * Hiding the group list is a separate call from showNormalBuy.
         */
        void hideGroups();

        void showNormalBuy();

        void showGroupBuy();

        void onAddedToCart();

        /**
         * Like showPriceInfo, the prices and labels arrive as strings next to the bean.
         */
        void showGroupBuyInfo(GroupBuyBean groupBuyDetailsBean, String price, String groupPrice, String priceDesc, String priceValue);

        void showNoDetailPics();

        void showDetailPics(List<GoodsPicItemBean> data);

        void showBrand(GoodsBrandBean bean);

        /**
         * Stock and the three address parts arrive as strings together with the bean, and the
         * failed flag is passed in the same call.
         */
        void showSendDetails(GoodsSendDetailsBean data, String stock, String province, String city, String district, boolean failed);

        void showComments(List<CommentItemBean> data);

        /**
         * The stock state comes with the title. showOffShelf takes the state alone.
         */
        void showBuyState(boolean inStock, String title);

        void showOffShelf(boolean offShelf);

        void resetFirstTab();

        void showNoBanner();
    }

    /**
     * 商品评论视图回调
     */
    interface CommentView extends ValueConsumer<Object>{
        /**
         * Extends ValueConsumer<Object>, so any value type can be passed to it.
         */
        void showNoMoreComments();

        void hideCommentButtons();

        void showNoComments();

        void showCommentList(List<CommentItemBean> data);

        void showCommentButtons(List<CommentButtonBean> data);
    }

    /**
     * 商品图片视图回调
     */
    interface GoodsPicView extends ValueConsumer<Object> {
        /**
         * Same two picture methods, with the same parameter type, as in GoodsDetailView.
         */
        void showNoDetailPics();

        void showDetailPics(List<GoodsPicItemBean> list);
    }

    /**
     * Shares showOffShelf(boolean), showNormalBuy, showGroupBuy and onAddedToCart with
     * GoodsDetailView, so a class implementing both needs only one body for each.
     */
    interface ShareView {
        void showGroupPrice(String singlePrice, String groupPrice);

        void showCancelAttentionFailed(String msg);

        void showCartCount(String count);

        void showArrivalNoticeForm(String goodsId);

        void updateGoodsId(String goodsId);

        void showInStock(boolean inStock);

        void showLoadError(boolean isError);

        void showAttention(boolean attention);

        void onCollectedChanged(boolean collected);

        void showOffShelf(boolean offShelf);

        void onSendableChanged(boolean sendable);

        void showShare(ShareBean shareBean);

        void showNormalBuy();

        void onOtherTabSelected();

        void onFirstTabSelected();

        void showGroupBuy();

        /**
         * Returns the host as an RxLifecycle AppCompat activity.
         */
        RxAppCompatActivity getHostActivity();

        void hideCartCount();

        void showPage();

        void showGroupUnavailable();

        void showAttentionFailed();

        void showNetworkError();

        void showOverBuyLimit();

        void showWithinBuyLimit();

        void onAddedToCart();

        void startNewGroup();

        void onArrivalNoticeSubmitted();
    }

}
