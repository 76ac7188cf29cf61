/*
 * Loads pages of withdrawal records through CommissionApi and routes each result to one of the
 * view's four display calls. It keeps every loaded record in one list. A load-more reply is
 * appended, while any other reply clears the list first, and the view always receives that same
 * list. For example, a first page of 10 followed by a load-more of 5 leaves 15 items, passed to
 * showMoreItems.
 */
package com.dorletec.main.user.commission.withdraw.withdrawrecord;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录表示层类
 */

public class WithdrawRecordPresenter {

    private WithdrawRecordContract.View view;
    private CommissionApi model;

    private List<WithdrawRecordItemBean> items;
    private boolean isLoadMore;
    private boolean isRefresh;

    public WithdrawRecordPresenter(WithdrawRecordContract.View view) {
        items = new ArrayList<>();
        this.view = view;
        model = new CommissionApiImpl(this.view.getActivity());
    }

    public void loadData(final boolean isLoadMore, final boolean isRefresh) {
        // Stored so the empty and error paths report the flags of the latest call; a later call
        // overwrites them.
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        model.getWithdrawRecords(isLoadMore, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((WithdrawRecordBean) o);
            }

            public void handleResponse(WithdrawRecordBean response) {
                if (response != null) {
                    List<WithdrawRecordItemBean> itemBeanList = response.getList();
                    // A null reply, or a null or empty list, goes to showEmpty. For example, an
                    // empty load-more reply gives showEmpty(true, false).
                    if (itemBeanList != null && !itemBeanList.isEmpty()) {
                        if (isLoadMore) {
                            items.addAll(itemBeanList);
                            view.showMoreItems(items);
                        } else {
                            items.clear();
                            items.addAll(itemBeanList);
                            view.showItems(items);
                        }
                    } else {
                        view.showEmpty(WithdrawRecordPresenter.this.isLoadMore, WithdrawRecordPresenter.this.isRefresh);
                    }
                } else {
                    view.showEmpty(WithdrawRecordPresenter.this.isLoadMore, WithdrawRecordPresenter.this.isRefresh);
                }
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);
                // A positive error code shows the exception message as a toast and leaves the
                // layout as it is. A zero or negative code goes to showError with the refresh
                // flag.
                if (errorCode > 0) {
                    ToastUtils.showToast(view.getActivity(), e.getMessage());
                } else {
                    view.showError(WithdrawRecordPresenter.this.isRefresh);
                }
            }
        });
    }
}
