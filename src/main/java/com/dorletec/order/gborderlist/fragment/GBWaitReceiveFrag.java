/*
 * Displays a paged order list for one order type and acts as the view side of OrderListContract,
 * while the bound OrderListPresenter does the loading. onCreateView inflates the layout and routes
 * the recycler's pull-to-refresh and load-more callbacks back to this fragment. lazyLoad asks the
 * presenter for type "3", and the presenter answers through showLoading, refreshList, appendList,
 * showEmpty or showNetworkError. showLoading, showEmpty and showNetworkError each make one of the
 * list, empty layout and error layout visible and hide the other two. The adapter is created on
 * the first refreshList, and several methods check it to tell whether a list has been shown yet.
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

public class GBWaitReceiveFrag extends BaseFragment implements OnLoadListener, RefreshListener, OrderListContract.OrderListView {

    private LinearLayout emptyLayout;
    private LinearLayout netErrorLayout;
    private ImageView emptyImage;
    private TextView emptyDesc;
    private TextView emptyOperate;
    private TextView reloadText;
    /**
     * Null until the first refreshList; its presence tells the other callbacks that the recycler
     * already holds a list.
     */
    private GBOrderListAdapter adapter;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Set only through bindPresenter; lazyLoad does nothing while it is still null.
     */
    private OrderListPresenter presenter;

    public GBWaitReceiveFrag() {
        // Required empty public constructor
    }

    @Override
    public void accept(Object presenter) {
        // Callers hand the presenter over as Object, so anything that is not an
        // OrderListContract.Presenter fails here with a ClassCastException.
        bindPresenter((OrderListContract.Presenter) presenter);
    }

    public void bindPresenter(OrderListContract.Presenter presenter) {
        if (presenter != null) {
            // A null argument keeps any earlier presenter, and the downcast means a Presenter
            // implementation other than OrderListPresenter throws here.
            this.presenter = (OrderListPresenter) presenter;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gb_order_wait_receive, container, false);
        // The view fields must be found before any presenter callback arrives, because every show
        // method dereferences them.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyDesc = (TextView) view.findViewById(R.id.tv_empty_des);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyOperate = (TextView) view.findViewById(R.id.tv_empty_operate);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) view.findViewById(R.id.tv_net_reload);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_gb_order_list_wait_receive);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        // Both listeners point back to this fragment, so a pull-down reaches onRefresh and
        // scrolling to the end reaches onLoadMore.
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    protected void lazyLoad() {
        if (presenter != null) {
            // Asks the presenter for order type "3", which starts the first load; with no
            // presenter bound, nothing loads.
            presenter.switchOrderType("3");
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
        // A new listener replaces the old one on each call, so repeated errors still leave a
        // single handler.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.hasNetwork()) {
                    // A retry passes false for both flags, unlike load-more (true, false) and
                    // pull-to-refresh (false, true).
                    presenter.loadOrders(false, false);
                } else {
                    // Without a connection the error layout stays up and only a toast is shown.
                    ToastUtils.showToast(getContext(), "网络异常");
                }
            }
        });
    }

    @Override
    public void showEmpty(boolean reachBottom, boolean showing) {
        // At the end of paging with a list already shown, only the no-more state is set and the
        // list stays visible; with no adapter yet, reachBottom falls through to the empty screen.
        if (reachBottom && adapter != null) {
            recyclerView.setNoMore(true);
        } else {
            if (showing && adapter != null) {
                // Closes a pending refresh indicator before the list is hidden; skipped before the
                // first list, when the recycler has no adapter.
                recyclerView.refreshComplete();
            }
            netErrorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.mipmap.icon_order_empty);
            emptyDesc.setText("你还没有此状态的拼团哦~");
            emptyOperate.setText("逛逛拼团中心吧");
            emptyOperate.setVisibility(View.VISIBLE);
            emptyOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.goHome();
                }
            });
        }
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void appendList(List<OrderListItemBean> orderList) {
        // Without an adapter nothing happens, so a page can only be shown after refreshList has
        // created one.
        if (adapter != null) {
            adapter.setOrderList(orderList);
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void refreshList(final List<OrderListItemBean> orderList) {
        if (adapter == null) {
            adapter = new GBOrderListAdapter(getContext(), orderList, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setOrderList(orderList);
            // On later refreshes the new data is set first, and the refresh indicator is closed
            // 1000 ms later through the view's message queue.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1000);
        }
        // Registered again on every refresh so clicks index into the list passed to this call; for
        // example, position 2 opens the details for orderList.get(2).
        adapter.setOnItemClickListener(new GBOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderListItemBean orderListItemBean = orderList.get(position);
                ARouter.getInstance().build("/order/OrderDetailsActivity").withString("orderId", orderListItemBean.getOrdersettlementid()).navigation();
            }
        });
    }

    @Override
    public void onLoadMore(int loadTimes) {
        // Without a network no page is requested and no message is shown.
        if (presenter.hasNetwork()) {
            presenter.loadOrders(true, false);
        }
    }

    @Override
    public void onRefresh() {
        if (presenter.hasNetwork()) {
            presenter.loadOrders(false, true);
            if (adapter != null) {
                // Clears a no-more state left by showEmpty so that paging can resume after the
                // refresh.
                recyclerView.setNoMore(false);
            }
        } else {
            ToastUtils.showToast(getContext(), "网络异常");
            if (adapter != null) {
                // Closes the refresh indicator at once, because no load is coming to close it.
                recyclerView.refreshComplete();
            }
        }
    }

}
