/*
 * Drives one tab of the group-buy order list that asks the shared presenter for order type "2" and
 * lists the results with pull-to-refresh and auto-loading at the end. One of three views is
 * visible at a time: the list, an empty panel or a network-error panel, chosen by the presenter's
 * show* callbacks. Scroll, pull, reload and empty-link taps turn into loadOrders or goHome calls,
 * and data comes back through refreshList and appendList. The first refreshList creates the
 * adapter, which appendList and the no-more marker depend on.
 */
package com.dorletec.order.gborderlist.fragment;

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
import com.dorletec.order.gborderlist.GBOrderListAdapter;
import com.dorletec.order.gborderlist.OrderListContract;
import com.dorletec.order.gborderlist.OrderListPresenter;
import com.dorletec.order.orderlist.model.OrderListItemBean;

import java.util.List;

/**
 * 团购订单列表页的待付款tab
 */
public class GBWaitPayFrag extends BaseFragment implements OnLoadListener,RefreshListener,OrderListContract.OrderListView{

    private LinearLayout emptyLayout;
    private TextView     emptyDescText;
    private ImageView    emptyImage;
    private TextView     emptyOperateText;
    private LinearLayout netErrorLayout;
    private TextView     reloadButton;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Built on the first refreshList; a null value marks that no list has been shown yet.
     */
    private GBOrderListAdapter adapter;
    /**
     * Bound through bindPresenter; null until a non-null presenter arrives.
     */
    private OrderListPresenter  presenter;

    @Override
    public void accept(Object presenter) {
        // A value of any other type causes a ClassCastException in this cast.
        this.bindPresenter((OrderListContract.Presenter) presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gb_order_wait_pay, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyDescText = (TextView) view.findViewById(R.id.tv_empty_des);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyOperateText = (TextView) view.findViewById(R.id.tv_empty_operate);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadButton = (TextView) view.findViewById(R.id.tv_net_reload);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_gb_order_list_wait_pay);
        // Registers this fragment for both list events, so onLoadMore and onRefresh rely on a
        // bound presenter.
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    public void bindPresenter(OrderListContract.Presenter presenter) {
        // Null input leaves the current presenter unchanged.
        if (presenter != null) {
            this.presenter = (OrderListPresenter) presenter;
        }
    }

    @Override
    protected void lazyLoad() {
        if(presenter!=null) {
            // Nothing loads until this lazy hook runs with a presenter bound; "2" is the type code
            // this tab sends.
            presenter.switchOrderType("2");
        }
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void showNetworkError() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        // Replaced on each call; when tapped, it reloads with (false, false) if there is network,
        // otherwise it shows a toast.
        reloadButton.setOnClickListener(new View.OnClickListener() {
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
    public void showEmpty(boolean isLoadMore, boolean isRefresh) {
        // Rows already on screen stay, and the list is only marked as having no more pages. For
        // example, 15 orders with an empty next page remain listed.
        if (isLoadMore && adapter != null) {
            recyclerView.setNoMore(true);
        } else {
            // Otherwise any running refresh indicator is stopped and the empty panel takes the
            // list's place.
            if (isRefresh && adapter != null) {
                recyclerView.refreshComplete();
            }
            netErrorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.mipmap.icon_order_empty);
            emptyDescText.setText("你还没有此状态的拼团哦~");
            emptyOperateText.setText("逛逛拼团中心吧");
            emptyOperateText.setVisibility(View.VISIBLE);
            emptyOperateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.goHome();
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // Shows the list again after an empty or error panel.
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void appendList(List<OrderListItemBean> orders) {
        // Before refreshList has created the adapter, the data is dropped.
        if (adapter != null) {
            adapter.setOrderList(orders);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void refreshList(final List<OrderListItemBean> orders) {
        if (adapter == null) {
            // On the first result the adapter gets the presenter and is attached, and the refresh
            // indicator is left alone.
            adapter = new GBOrderListAdapter(getContext(), orders, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setOrderList(orders);
            // On a later result the refresh indicator stops one second after the new list is set.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1000);
        }
        // The listener is replaced on every refresh, and a tap looks up its position in the orders
        // passed to this call.
        adapter.setOnItemClickListener(new GBOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderListItemBean bean = orders.get(position);
                ARouter.getInstance().build("/order/OrderDetailsActivity").withString("orderId", bean.getOrdersettlementid()).navigation();
            }
        });
    }

    @Override
    public void onLoadMore(int maxLastVisiblePosition) {
        // No network means no request and no toast.
        if (this.presenter.hasNetwork()) {
            this.presenter.loadOrders(true, false);
        }
    }

    @Override
    public void onRefresh() {
        if (this.presenter.hasNetwork()) {
            this.presenter.loadOrders(false, true);
            if (adapter != null) {
                // Lifts an earlier no-more mark so later scrolling can page again.
                recyclerView.setNoMore(false);
            }
        } else {
            ToastUtils.showToast(getContext(), "网络异常");
            if (adapter != null) {
                // Nothing was requested, so the pull indicator is ended here.
                recyclerView.refreshComplete();
            }
        }
    }
}
