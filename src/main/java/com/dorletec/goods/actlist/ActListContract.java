/*
 * Declares the roles for the activity goods list screen. ActListPresenter drives View2 with header
 * values, an optional label, paging state and the goods list. ZpPopup gets its presenter through
 * the ValueConsumer accept hook as well as through its own setter.
 */
package com.dorletec.goods.actlist;

import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.GoodsListItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface ActListContract {
    interface View2 {
        RxAppCompatActivity getActivity();
        void showHeader(String label, String discountText, String totalPrice, boolean showZpBtn,
                        boolean isSatisfied, boolean hasGotZp, boolean showAnim);
        void showLabel(String label);
        void setHasMore(boolean hasMore);
        void notifyListChanged();
        void showGoodsList(List<GoodsListItemBean> goodsList);
        void showEmpty();
    }

    interface Presenter {

    }

    interface ZpPopupView extends ValueConsumer {

    }
}
