/*
 * Declares the view interfaces for the order list screens. View2 covers paged loading: new versus
 * more orders, the refresh-footer state, hiding the loading indicator and load errors.
 * OrderListDisplay is a parallel set that also exposes the host activity. Presenter declares no
 * methods.
 */
package com.dorletec.order.orderlist;

import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface OrderListContract {
    /**
     * Adds a whole-page display call on top of View2's paging callbacks.
     */
    interface OrderListView extends View2 {
        void showOrderListPage(List<OrderListItemBean> orders);
    }

    interface Presenter {

    }

    interface OrderListDisplay{
        void showOrderList(List<OrderListItemBean> orders);

        void showNewOrders(List<OrderListItemBean> orders);

        void showMoreOrders(List<OrderListItemBean> orders);

        void showRefreshState(boolean hasFooter, boolean needShow);

        void hideLoading();

        /**
         * Gives the RxAppCompatActivity that hosts this view.
         */
        RxAppCompatActivity getHostActivity();
    }

    /**
     * Also a ValueConsumer of Object, so implementers must accept values from that common
     * interface as well.
     */
    interface View2 extends ValueConsumer<Object> {
        void showNewOrders(List<OrderListItemBean> orders);

        void showMoreOrders(List<OrderListItemBean> orders);

        void showRefreshState(boolean hasFooter, boolean needLoadError);

        void hideLoading();

        void showLoadError();

    }

    /**
     * Shows the user count data and hides its loading state, and exposes the host activity like
     * OrderListDisplay does.
     */
    interface UserCountView {

        void showUserCount(UserCountBean data);

        void hideUserCountLoading();

        RxAppCompatActivity getHostActivity();
    }


}
