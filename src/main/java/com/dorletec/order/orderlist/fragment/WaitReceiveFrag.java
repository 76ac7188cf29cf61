/*
 * Shows one tab of an order list, choosing among the recycler list, an empty-orders panel and a
 * network-error panel in its layout. Pull-to-refresh and load-more on the recycler call back into
 * this fragment, which passes them to the presenter given through accept; the presenter responds
 * through the View2 callbacks below. The adapter is built only on the first showMoreOrders call,
 * so until then the steps that need it are skipped. lazyLoad requests this tab with the key "3".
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

public class WaitReceiveFrag extends BaseFragment implements OnLoadListener, RefreshListener, OrderListContract.View2 {

    /**
     * Null until the first showMoreOrders; the callbacks use this to tell whether the list was
     * ever filled.
     */
    private OrderListAdapter orderAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ImageView emptyIcon;
    private LinearLayout netErrorLayout;
    private TextView reloadText;
    private AutoLoadRecyclerView orderRecyclerView;
    /**
     * Null until a non-null presenter is bound; lazyLoad checks for that, but the gesture and
     * retry handlers expect a presenter to be there.
     */
    private OrderListPresenterImpl presenter;

    @Override
    protected void lazyLoad() {
        // A lazy load that comes before binding does nothing.
        if (presenter != null) {
            presenter.selectTab("3");
        }
    }

    @Override
    public void accept(Object presenter) {
        // The cast throws ClassCastException unless the object is an OrderListContract.Presenter.
        bindPresenter((OrderListContract.Presenter) presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_order_wait_receive, container, false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_des);
        emptyIcon = (ImageView) view.findViewById(R.id.iv_empty);

        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) view.findViewById(R.id.tv_net_reload);
        orderRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.lv_order_list_wait_receive);
        orderRecyclerView.setLayoutManager(new WZMLinearLayoutManager());
        // Sends the recycler's gestures to onLoadMore and onRefresh in this class.
        orderRecyclerView.setOnLoadListener(this);
        orderRecyclerView.setOnRefreshListener(this);
    }

    public void bindPresenter(OrderListContract.Presenter presenter) {
        // A null argument keeps any earlier presenter; a Presenter of another implementation class
        // fails the cast.
        if (presenter != null) {
            this.presenter = (OrderListPresenterImpl) presenter;
        }
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void onLoadMore(int currentPage) {
        // currentPage is unused, and without network the request is silently skipped.
        if (presenter.hasNetwork()) {
            presenter.loadOrders(true, false);
        }
    }

    @Override
    public void onRefresh() {
        if (presenter.hasNetwork()) {
            // The user count reloads before the orders; refresh passes false, true, and load-more
            // passes true, false.
            presenter.loadUserCount();
            presenter.loadOrders(false, true);
            // Lifts a no-more state set by showRefreshState; skipped before an adapter exists.
            if (orderAdapter != null) {
                orderRecyclerView.setNoMore(false);
            }
        } else {
            // With no request started, the refresh animation has to be stopped here.
            ToastUtils.showToast(getContext(), "网络异常");
            if (orderAdapter != null) {
                orderRecyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Despite its name, this reveals the network-error panel and hides the list and empty
        // panel.
        emptyLayout.setVisibility(View.GONE);
        orderRecyclerView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        // Each call replaces the retry listener; a retry passes false, false to loadOrders.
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
    public void showRefreshState(boolean isCancel, boolean isError) {
        // Trace: isCancel true with an adapter sets no-more only; isCancel true with no adapter,
        // or isCancel false, shows the empty panel instead.
        if (isCancel && orderAdapter != null) {
            orderRecyclerView.setNoMore(true);
        } else {
            // Stops an active refresh animation before the list is hidden.
            if (isError && orderAdapter != null) {
                orderRecyclerView.refreshComplete();
            }
            netErrorLayout.setVisibility(View.GONE);
            orderRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            
            emptyIcon.setImageResource(R.mipmap.icon_order_empty);
            emptyText.setText("您还没有相关订单");
        }

    }

    @Override
    public void showNewOrders(List<OrderListItemBean> data) {
        // Data that comes before the adapter exists is lost; this path completes the load-more
        // footer.
        if (orderAdapter != null) {
            orderAdapter.updateData(data);
            orderRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void showMoreOrders(final List<OrderListItemBean> data) {
        if (orderAdapter == null) {
            // The first result builds the adapter on this list and schedules no refresh
            // completion.
            orderAdapter = new OrderListAdapter(getContext(), data, presenter, null);
            orderRecyclerView.setAdapter(orderAdapter);
        } else {
            orderAdapter.updateData(data);
            // end the refresh animation a moment after the new data is shown
            orderRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderRecyclerView.refreshComplete();
                }
            }, 1000);
        }

        // Bound again on every call so clicks see the current list; a tap on row 1 opens the
        // details route with data.get(1)'s settlement id under orderId.
        orderAdapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                OrderListItemBean orderListItemBean = data.get(position);
                ARouter.getInstance().build("/order/OrderDetailsActivity")
                        .withString("orderId", orderListItemBean.getOrdersettlementid())
                        .navigation();
            }
        });

    }

    @Override
    public void showLoadError() {
        // Despite its name, this makes the list visible and hides the empty and network-error
        // panels.
        orderRecyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
    }

}
