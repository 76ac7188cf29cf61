/*
 * Declares the callbacks a commission-details screen implements so a presenter can push a loaded
 * record, an empty state or a network-error state, and can reach the host activity.
 */
package com.dorletec.main.user.commission.commissiondetails;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface CommissionDetailsContract {

    interface CommissionDetailsView {

        /**
         * Receives only a record whose status is non-empty; the presenter sends a null record or
         * an empty status to showEmpty instead.
         */
        void showDetails(CommissionDetailsBean details);

        /**
         * 显示空视图
         */
        void showEmpty();

        /**
         * 显示错误网络视图
         */
        void showError();

        /**
         * 获得 Activity 实例
         *
         * @return 所在 Activity 实例
         */
        RxAppCompatActivity getHostActivity();
    }
}
