/*
 * Declares the contracts between a tabbed order-list screen and its presenter: a parent view that
 * shows order summary info, opens sharing and supplies the activity, and per-tab list views that
 * get filled, refreshed, appended to, or marked empty, loading or offline.
 */
package com.dorletec.order.gborderlist;

import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.order.orderlist.model.OrderListInfoBean;
import com.dorletec.order.orderlist.model.OrderListItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface OrderListContract {
    interface Presenter{

    }

    interface ParentView{
        void updateOrderInfo(OrderListInfoBean infoBean);

        void openShare(ShareBean shareBean);

        RxAppCompatActivity getActivity();
    }

    /**
     * Each tab view is handed its presenter through accept.
     */
    interface OrderListView extends ValueConsumer<Object>{
        void refreshList(List<OrderListItemBean> list);

        void appendList(List<OrderListItemBean> list);

        void showNetworkError();

        void showLoading();

        void showEmpty(boolean isRefresh, boolean isLoadMore);
    }

    interface PrimaryOrderView extends OrderListView{
        void showTabList(List<OrderListItemBean> list1);
    }
}
