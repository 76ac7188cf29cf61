/*
 * Declares the roles for the commission order screen: a filter view that receives its presenter
 * through accept and is told which status and type to filter by, and a list view that shows or
 * appends orders, or reports an empty or failed load.
 */
package com.dorletec.main.user.commission.commissionorder;

import com.dorletec.common.base.ValueConsumer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 返佣订单
 */

public interface CommissionOrderContract {

    interface CommissionOrderFilterView extends ValueConsumer<CommissionOrderFilterPresenter> {

        /**
         * 过滤
         *
         * @param status 根据返佣状态过滤
         * @param type   根据返佣类型过滤
         */
        void applyFilter(String status, String type);

    }

    interface CommissionOrderFilterPresenter {

    }

    interface CommissionOrderListView {

        void showOrders(List<CommissionOrderItemBean> orders);


        void appendOrders(List<CommissionOrderItemBean> orders);

        void showLoadError(boolean isLoadMore);

        void showEmptyView(boolean isRefresh, boolean isLoadMore);

        RxAppCompatActivity getActivity();

        void dismissLoading();
    }
}
