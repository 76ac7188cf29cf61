/*
 * Defines the calls between a goods list screen and its presenter. The main View gets goods,
 * titles, loading and error states, share data and category lists. Two filter views show coupon
 * and country options and the current selection. Both filter views extend ValueConsumer of
 * Presenter, so the presenter passes itself to them when they are attached. Presenter declares no
 * methods of its own.
 */
package com.dorletec.goods.goodslist;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.goods.goodslist.model.CategoryItemBean;
import com.dorletec.goods.goodslist.model.FilterListItemBean;
import com.dorletec.goods.goodslist.model.GoodsListBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface GoodsListContract {

    /**
     * Receives full option lists from the presenter's filter load; entries whose state is "1"
     * match an id the user already selected.
     */
    interface FilterView extends ValueConsumer<Presenter> {

        void showCouponFilter(List<FilterListItemBean> list);

        void showCountryFilter(List<FilterListItemBean> list);

    }

    interface SelectedFilterView extends ValueConsumer<Presenter> {
        /**
         * Both lists hold only entries with state "1", and the presenter passes both even when
         * only one side changed.
         */
        void showSelectedFilters(List<FilterListItemBean> coupons, List<FilterListItemBean> countries);
    }

    interface Presenter {
    }

    interface View {
        void showPushGoods(List<GoodsListItemBean> list);
        void showGoodsList(List<GoodsListItemBean> list, String layoutType);
        void showEmptyTip(boolean flag, String tip);
        void setTitle(String title);
        void setRefreshing(boolean b);
        void setLoadingState(boolean b);
        void setLayoutType(String layoutType);
        void showSearchResult(boolean show, String word);
        void refreshFilter();
        void setFilterBarVisible(boolean visible);
        void share(ShareBean bean);
        void showTypeBar(GoodsListBean bean, boolean isCategory);
        void showRedirect(GoodsListBean bean);
        void showRefreshError();
        void showLoadError();
        void showNoMore();
        void notifyItemsInserted();
        void showArrivalNoticeSent();
        void showLoginPrompt(String goods);
        void showRefreshed();
        void hideProgress();
        void showCategories(List<CategoryItemBean> list, LinearLayout cateContainer, RecyclerView cateList);
        void showCategoryEmpty(LinearLayout cateContainer);
        /**
         * The presenter reads the launch Intent, string resources and the toast context from this
         * activity, so it must exist when the presenter is built.
         */
        RxAppCompatActivity getActivity();
    }

}
