/*
 * Loads commission orders for a list view and loads them again when the filter view picks a new
 * status or type. The constructor takes the first status from the launching intent, and bindView
 * passes that state to the filter view. loadOrders sends status and type to the API model and puts
 * the result into one shared order list that is handed to the list view. A filter call marks a
 * pending reload, so the loading indicator is dismissed once that load succeeds or fails.
 */
package com.dorletec.main.user.commission.commissionorder;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 返佣订单
 */

public class CommissionOrderFilterPresenterImpl implements CommissionOrderContract.CommissionOrderFilterPresenter {

    private CommissionApi model;
    private CommissionOrderContract.CommissionOrderListView listView;
    private CommissionOrderContract.CommissionOrderFilterView filterView;
    private boolean isRefresh, isLoadMore;
    /**
     * The same list object goes to the list view on every result and is refilled in place, so the
     * view gets the same instance each time.
     */
    private List<CommissionOrderItemBean> orderList = new ArrayList<>();
    private String status;
    private String mType;
    /**
     * Set only by filter and cleared after that load's result or error, so dismissLoading runs
     * only for loads started by a filter.
     */
    private boolean pendingReload;

    public CommissionOrderFilterPresenterImpl(CommissionOrderContract.CommissionOrderListView listView) {
        this.listView = listView;
        model = new CommissionApiImpl(this.listView.getActivity());
        // The list view's activity must already exist here; a missing status extra leaves status
        // null, which loadOrders sends as an empty string.
        status = this.listView.getActivity().getIntent().getStringExtra("status");
    }

    public void bindView(CommissionOrderFilterFrag frag) {
        filterView = frag;
        filterView.accept(this);
        // mType is still null on the first bind, so the filter view starts from the intent's
        // status and no type.
        filterView.applyFilter(status, mType);
    }

    public void loadOrders(boolean isRefresh, boolean isLoadMore) {
        this.isRefresh = isRefresh;
        this.isLoadMore = isLoadMore;

        Map<String, String> params = new HashMap<>();
        params.put("status", EmptyCheck.isEmpty(status) ? "" : status);
        params.put("type", EmptyCheck.isEmpty(mType) ? "" : mType);
        LogUtils.debug("返佣订单",  "-mStatus->" + status + "-mType->" + mType);
        model.getCommissionOrders(params, isRefresh, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((CommissionOrderBean) o);
            }

            public void handleResult(CommissionOrderBean orderBean) {
                if (orderBean != null) {
                    List<CommissionOrderItemBean> list = orderBean.getList();
                    if (list != null && !list.isEmpty()) {
                        // With isRefresh set, the new page is added to the orders already held and
                        // the whole list goes to appendOrders; otherwise the list is replaced,
                        // e.g. 3 held and 5 received gives 8 here but 5 in the else branch.
                        if (isRefresh) {
                            orderList.addAll(list);
                            listView.appendOrders(orderList);
                        } else {
                            orderList.clear();
                            orderList.addAll(list);
                            listView.showOrders(orderList);
                        }
                    } else {
                        listView.showEmptyView(CommissionOrderFilterPresenterImpl.this.isRefresh, CommissionOrderFilterPresenterImpl.this.isLoadMore);
                    }
                } else {
                    listView.showEmptyView(CommissionOrderFilterPresenterImpl.this.isRefresh, CommissionOrderFilterPresenterImpl.this.isLoadMore);
                }
                if (pendingReload) {
                    dismissLoading();
                    pendingReload = false;
                }
            }

            @Override
            public void onError(Throwable e, int type) {
                super.onError(e, type);
                // A positive error type shows the exception message as a toast; for zero or a
                // negative type the list view shows its own load-error state.
                if (type > 0) {
                    ToastUtils.showToast(listView.getActivity(), e.getMessage());
                } else {
                    listView.showLoadError(CommissionOrderFilterPresenterImpl.this.isLoadMore);
                }

                if (pendingReload) {
                    dismissLoading();
                    pendingReload = false;
                }
            }
        });
    }

    public void dismissLoading() {
        listView.dismissLoading();
    }

    /**
     * 筛选
     *
     * @param status 返佣状态
     * @param type   返佣类型
     */
    public void filter(String status, String type) {
        pendingReload = true;
        this.status = status;
        this.mType = type;
        // Passes false for both flags, so the result replaces the held list rather than adding to
        // it.
        loadOrders(false, false);
    }
}
