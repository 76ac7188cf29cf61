/*
 * Calls a presenter makes to fill each section of the group-buy goods page. Most sections have a
 * show method that takes the section's data and a hide or no-data method, so a section whose data
 * is missing can be dropped. Prices and member counts arrive as ready strings. A few calls lead
 * elsewhere: openGroupDetail with a group code, openConsult with a url, and showServicePopup with
 * delivery details.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.ttmall.base.BasePresenter;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model.GroupsItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods page of the group-buy goods details: banner, prices, open groups, services, comments,
 * brand, recommended goods and, on its second page, the detail pictures.
 */
public interface GBGoodsDetailsView2 {
    void setPresenter(BasePresenter presenter);

    /**
     * Takes both a flat list and a list of lists of the same group items, together with a flag for
     * automatic scrolling.
     */
    void showGroupInfo(List<GroupsItemBean> groupsItemBeans, List<List<GroupsItemBean>> groupsItemBeanList, boolean autoScroll);

    void hideGroupInfo();

    void showBanner(ArrayList<String> urls);

    void showNoBanner();

    void showGoodsTitleDes(String title, String des);

    void showServices(List<GoodsServiceBean> serviceBeen);

    void hideServices();

    void openGroupDetail(String groupCode);

    void startAutoScroll();

    void showGroupBuyInfo(GroupBuyBean groupBuyBean, String originPrice, String sellPrice, String personNum, String numSellPrice, boolean endedFromGroup);

    void hideComments();

    void showComments(List<CommentItemBean> comments);

    void showBrand(GoodsBrandBean gbGoodsBrandBean);

    void hideBrand();

    void hideRecommend();

    void showRecommendGoods(List<GoodsListItemBean> recommends);

    void scrollToTop();

    void showNoPic();

    void showPicList(List<GoodsPicItemBean> infoList);

    void openConsult(String url);

    /**
     * The three price methods differ in their inputs: a title, a GroupBuyBean, or a member count,
     * each with sell and origin prices.
     */
    void showGoodsPrice(String title, String originPrice, String sellPrice);

    void showGroupPrice(GroupBuyBean groupBuyBean, String originPrice, String sellPrice);

    void showPriceWithNum(String personNum, String sellPrice, String originPrice);

    void showLoadingState(boolean isException, boolean animator);

    void setLastSelected(int position, int index);

    void showServicePopup(GoodsSendDetailsBean bean);
}
