/*
 * Defines what the withdrawal record presenter can ask its view to do: show a first page, append
 * pages, report empty results and errors, and supply the host activity.
 */
package com.dorletec.main.user.commission.withdraw.withdrawrecord;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 提现记录契约接口
 */

public interface WithdrawRecordContract {
    interface View {
        void showMoreItems(List<WithdrawRecordItemBean> items);
        void showItems(List<WithdrawRecordItemBean> items);
        void showError(boolean isRefresh);
        void showEmpty(boolean isLoadMore, boolean isRefresh);

        RxAppCompatActivity getActivity();
    }
}
