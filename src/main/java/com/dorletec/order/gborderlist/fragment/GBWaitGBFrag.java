/*
 * Runs one tab of the group-buy order list that requests order type "4" from the shared presenter
 * and shows the results in an auto-loading, pull-to-refresh list. The list, an empty panel and a
 * network-error panel share the screen, and each show* callback picks the one that is visible.
 * Pull, load-more, reload and empty-state taps become presenter calls, and the presenter then
 * drives refreshList, appendList or the show* methods. The adapter is created on the first
 * refreshList, and until then appendList and the end-of-list marker do nothing.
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
 * 团购订单列表页的待成团tab
 */
public class GBWaitGBFrag extends BaseFragment implements OnLoadListener,RefreshListener,OrderListContract.OrderListView{

    private LinearLayout emptyLayout;
    private TextView     emptyDescText;
    private ImageView    emptyImage;
    private TextView     emptyOperateText;
    private LinearLayout netErrorLayout;
    private TextView     reloadButton;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Stays null until refreshList first delivers data; many branches below check it to tell the
     * first load from a later one.
     */
    private GBOrderListAdapter adapter;
    /**
     * Holds the presenter cast to OrderListPresenter; null until bindPresenter receives a non-null
     * value.
     */
    private OrderListPresenter  presenter;

    @Override
    public void accept(Object presenter) {
        // An argument of any other type makes this cast throw ClassCastException.
        this.bindPresenter((OrderListContract.Presenter) presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gb_wait_gb, container, false);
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
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_gb_order_list_wait_gb);
        // This fragment is registered for both load-more and refresh events, so both handlers use
        // the presenter directly.
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    public void bindPresenter(OrderListContract.Presenter presenter) {
        // A null presenter is ignored, so the earlier binding survives.
        if (presenter != null) {
            this.presenter = (OrderListPresenter) presenter;
        }
    }

    @Override
    protected void lazyLoad() {
        if(presenter!=null){
            // Loading starts only from this lazy hook, and only with a presenter bound; "4" is
            // this tab's type code.
            this.presenter.switchOrderType("4");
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
        // A new listener replaces the old one on each call. A retry with network requests (false,
        // false), otherwise it shows a network-error toast.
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
        // With rows already shown, an empty load-more page just sets the no-more marker. For
        // example, 10 orders listed and an empty next page leaves all 10 visible.
        if (isLoadMore && adapter != null) {
            recyclerView.setNoMore(true);
        } else {
            // In any other case the list is replaced by the empty panel, after stopping a pending
            // refresh indicator.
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
        // Restores the list view after an empty or error panel was shown.
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void appendList(List<OrderListItemBean> data) {
        // With no adapter yet the data is discarded.
        if (adapter != null) {
            adapter.setOrderList(data);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void refreshList(final List<OrderListItemBean> orders) {
        if (adapter == null) {
            // On the first data the adapter is constructed with the presenter and attached; no
            // refresh animation is stopped on this path.
            adapter = new GBOrderListAdapter(getContext(), orders, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setOrderList(orders);
            // On later data the refresh animation ends 1000 ms after the list is updated.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1000);
        }
        // Set again on every refresh; it closes over this call's orders, and the tap position
        // indexes that list.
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
        // With no network the scroll-to-end event is ignored without a toast.
        if (this.presenter.hasNetwork()) {
            this.presenter.loadOrders(true, false);
        }
    }

    @Override
    public void onRefresh() {
        if (this.presenter.hasNetwork()) {
            this.presenter.loadOrders(false, true);
            if (adapter != null) {
                // Resets the end-of-list state so load-more works again after this refresh.
                recyclerView.setNoMore(false);
            }
        } else {
            ToastUtils.showToast(getContext(), "网络异常");
            if (adapter != null) {
                // No request was made, so the pull indicator is stopped here.
                recyclerView.refreshComplete();
            }
        }
    }
}
