/*
 * Screen listing the user's return records with pull-to-refresh and load-more, split between this
 * display and ReturnListPresenter. The activity renders and forwards gestures, while the presenter
 * fetches pages and calls back into the OrderListDisplay methods. A load starts when the header is
 * set up, on a reload click, on refresh, on load-more, and when a child screen returns result 101
 * for request 100. The adapter is created on the first non-empty first-page result and reused
 * after that, and several display methods act only once it exists. hideLoading, the empty branch
 * of showRefreshState and showMoreOrders each show one of the net-error, empty and content panels
 * and hide the other two.
 */
package com.dorletec.order.returnlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.order.IntroductionDialog;
import com.dorletec.order.R;
import com.dorletec.order.orderlist.OrderListAdapter;
import com.dorletec.order.orderlist.OrderListContract.OrderListDisplay;
import com.dorletec.order.orderlist.model.OrderListItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

@Route(path = "/order/ReturnListActivity")
public class ReturnListActivity extends BaseActivity implements View.OnClickListener,
        OnLoadListener, RefreshListener, OrderListDisplay {

    private Context mContext;
    private ImageView backView;
    private TextView titleView;
    private TextView reloadView;
    private TextView rightView;
    private FrameLayout rightContainer;
    private LinearLayout netErrorView;
    private LinearLayout emptyView;
    private LinearLayout contentView;
    private TextView emptyContentView;
    private ImageView emptyImageView;
    private AutoLoadRecyclerView listView;

    private ReturnListPresenter presenter;
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_list);

        mContext = this;
        // The presenter must exist before initHeader, which starts the first load, and the views
        // must be found before initHeader and bindListeners touch them.
        presenter = new ReturnListPresenter(this);
        initViews();
        initHeader();
        bindListeners();
    }

    /**
     * Besides looking up views, enables pull-to-refresh and installs the linear layout manager
     * before any adapter is attached by showMoreOrders.
     */
    public void initViews() {
        View statusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBar);
        backView = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        rightView = (TextView) findViewById(R.id.tv_header_right);
        rightContainer = (FrameLayout) findViewById(R.id.fl_header_right);
        netErrorView = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadView = (TextView) findViewById(R.id.tv_net_reload);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        emptyContentView = (TextView) findViewById(R.id.tv_empty_des);
        emptyImageView = (ImageView) findViewById(R.id.iv_empty);
        listView = (AutoLoadRecyclerView) findViewById(R.id.lv_return_list);
        contentView = (LinearLayout) findViewById(R.id.ll_return_list);

        listView.setRefreshEnable(true);
        listView.setLayoutManager(new WZMLinearLayoutManager());
    }

    private void initHeader() {
        titleView.setText("退款记录");
        rightContainer.setVisibility(View.VISIBLE);
        rightView.setText("说明");
        rightView.setVisibility(View.VISIBLE);
        // First page load: neither load-more nor refresh.
        presenter.loadOrders(false, false);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        reloadView.setOnClickListener(this);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {
            finish();
        } else if (view.getId() == R.id.tv_header_right) {
            // The right-hand header text opens IntroductionDialog, started as an activity.
            startActivity(new Intent(mContext, IntroductionDialog.class));
        } else if (view.getId() == R.id.tv_net_reload) {
            presenter.loadOrders(false, false);
        }
    }

    /**
     * Called by the presenter when a load fails with a non-positive code; it shows the
     * network-error panel, whose reload text re-runs the first-page load.
     */
    @Override
    public void hideLoading() {
        netErrorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void showRefreshState(boolean isLoadMore, boolean isClear) {
        if (isLoadMore && adapter != null)
            listView.setNoMore(true);
        else {
            if (isClear && adapter != null)
                listView.refreshComplete();
            netErrorView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.mipmap.icon_order_empty);
            emptyContentView.setText("您还没有相关订单");
        }
    }

    @Override
    public void showNewOrders(final List<OrderListItemBean> orderList) {
        if (adapter != null) {
            adapter.updateData(orderList);
            listView.loadMoreComplete();
        }
    }

    @Override
    public void showMoreOrders(final List<OrderListItemBean> orderList) {
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new OrderListAdapter(mContext, orderList, null, presenter);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(orderList);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.refreshComplete();
                }
            }, 1000);
        }
        // Reattached on every first-page result. orderList is the presenter's own orders list, so
        // position indexes the live rows to find the settlement id for the details screen.
        adapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderListItemBean item = orderList.get(position);
                ARouter.getInstance().build("/order/OrderDetailsActivity")
                        .withString("orderId", item.getOrdersettlementid())
                        .navigation();
            }
        });
    }

    @Override
    public void showOrderList(List<OrderListItemBean> orderList) {
        if (adapter != null)
            adapter.updateData(orderList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 101 reloads the first page; any other result is
        // ignored.
        if (requestCode == 100 && resultCode == 101)
            presenter.loadOrders(false, false);
    }

    @Override
    public void onLoadMore(int id) {
        // Without a network, a load-more is silently skipped.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            presenter.loadOrders(true, false);
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Clears the no-more flag, since an earlier empty load-more page may have set it
            // through showRefreshState.
            presenter.loadOrders(false, true);
            if (adapter != null)
                listView.setNoMore(false);
        } else {
            // An offline refresh shows a toast and stops the refresh indicator at once so it does
            // not keep spinning.
            ToastUtils.showToast(mContext, "网络异常");
            if (adapter != null)
                listView.refreshComplete();
        }
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        return this;
    }
}
