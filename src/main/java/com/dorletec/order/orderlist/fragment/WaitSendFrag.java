/*
 * Shows one tab of the order list in a fragment: an auto-loading RecyclerView, an empty-state
 * layout and a network-error layout, and each callback that switches layouts leaves exactly one of
 * the three visible. Pull-to-refresh and load-more gestures go from the list to the presenter. The
 * presenter answers through the View2 callbacks, which swap the visible layout and feed data to
 * one adapter created on first use. The presenter must be injected through accept or setPresenter
 * before any gesture or reload click, since those handlers call it directly; only lazyLoad checks
 * for a missing presenter.
 */
package com.dorletec.order.orderlist.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseFragment;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.order.R;
import com.dorletec.order.orderlist.OrderListAdapter;
import com.dorletec.order.orderlist.OrderListContract;
import com.dorletec.order.orderlist.OrderListPresenterImpl;
import com.dorletec.order.orderlist.model.OrderListItemBean;

import java.util.List;

public class WaitSendFrag extends BaseFragment implements OnLoadListener,
        RefreshListener, OrderListContract.View2 {

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    private LinearLayout netErrorLayout;
    private TextView reloadText;
    private AutoLoadRecyclerView orderListView;
    /**
     * Held as the concrete implementation: setPresenter casts to it, so a non-null presenter of
     * any other type fails there with a ClassCastException.
     */
    private OrderListPresenterImpl presenter;
    /**
     * Null until the first showMoreOrders call; several callbacks treat a non-null adapter as the
     * sign that the list has been set up.
     */
    private OrderListAdapter adapter;

    @Override
    public void accept(Object presenter) {
        setPresenter((OrderListContract.Presenter) presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_order_wait_send, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyText = view.findViewById(R.id.tv_empty_des);
        emptyImage = view.findViewById(R.id.iv_empty);
        netErrorLayout = view.findViewById(R.id.ll_net_error_init_gone);
        reloadText = view.findViewById(R.id.tv_net_reload);
        orderListView = view.findViewById(R.id.lv_order_list_wait_send);
        // Registering this fragment as both listeners routes load-more to onLoadMore and
        // pull-to-refresh to onRefresh.
        orderListView.setLayoutManager(new WZMLinearLayoutManager());
        orderListView.setOnLoadListener(this);
        orderListView.setOnRefreshListener(this);
    }

    public void setPresenter(OrderListContract.Presenter presenter) {
        // A null argument is ignored, so any presenter set earlier stays in place.
        if (presenter != null) {
            this.presenter = (OrderListPresenterImpl) presenter;
        }
    }

    @Override
    protected void lazyLoad() {
        if (presenter != null) {
            // Asks the presenter to switch to the tab keyed "5"; skipped while no presenter is
            // set.
            presenter.selectTab("5");
        }
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void onLoadMore(int dataCount) {
        // dataCount is not used, because the presenter tracks paging itself; with no network no
        // request is made.
        if (presenter.hasNetwork()) {
            presenter.loadOrders(true, false);
        }
    }

    @Override
    public void onRefresh() {
        if (presenter.hasNetwork()) {
            presenter.loadUserCount();
            presenter.loadOrders(false, true);
            // Re-enables load-more, which showRefreshState may have switched off by marking the
            // end of the list.
            if (adapter != null) {
                orderListView.setNoMore(false);
            }
        } else {
            ToastUtils.showToast(getContext(), "网络异常");
            // Closes the pull-to-refresh spinner, because no request was sent that could close it.
            if (adapter != null) {
                orderListView.refreshComplete();
            }
        }
    }

    @Override
    public void hideLoading() {
        emptyLayout.setVisibility(View.GONE);
        orderListView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.hasNetwork()) {
                    presenter.loadOrders(false, false);
                } else {
                    ToastUtils.showToast(getContext(), "网络异常");
                }
            }
        });
    }

    @Override
    public void showLoadError() {
        orderListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNewOrders(List<OrderListItemBean> orderList) {
        // Before the adapter exists this list is dropped, because only showMoreOrders creates the
        // adapter.
        if (adapter != null) {
            adapter.updateData(orderList);
            orderListView.loadMoreComplete();
        }
    }

    @Override
    public void showMoreOrders(final List<OrderListItemBean> orderList) {
        // The first call builds the adapter around this list; later calls replace its data and
        // close the refresh spinner after a 1000 ms delay.
        if (adapter == null) {//recyclerview初始化
            adapter = new OrderListAdapter(getContext(), orderList, presenter, null);
            orderListView.setAdapter(adapter);
        } else {//数据更新
            adapter.updateData(orderList);
            orderListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderListView.refreshComplete();
                }
            }, 1000);

        }
        // Set again on every call, so a click indexes the list from the latest showMoreOrders
        // call; a click opens the details route with the order's settlement id as orderId.
        adapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderListItemBean bean = orderList.get(position);
                ARouter.getInstance().build("/order/OrderDetailsActivity").withString("orderId", bean.getOrdersettlementid()).navigation();
            }
        });
    }

    @Override
    public void showRefreshState(boolean refreshAll, boolean isRefresh) {
        // With refreshAll and an adapter, the list is only marked as having no more pages; every
        // other case, including refreshAll before the adapter exists, switches to the empty
        // layout.
        if (refreshAll && adapter != null) {
            orderListView.setNoMore(true);
        } else {
            if (isRefresh && adapter != null) {
                orderListView.refreshComplete();
            }
            netErrorLayout.setVisibility(View.GONE);
            orderListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.mipmap.icon_order_empty);
            emptyText.setText("您还没有相关订单");
        }
    }
}
