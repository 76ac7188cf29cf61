/*
 * Shows the commission order list with pull-to-refresh, automatic load-more and a side drawer
 * holding the filter fragment. The presenter is built with this activity as its list view and is
 * then bound to the filter fragment in initFilter, so both views share one presenter. The first
 * load starts after the views are found and before the listeners are bound. The presenter calls
 * back showOrders, appendOrders, showEmptyView and showLoadError, and the loadMore flag decides
 * whether only the list's loading indicator is finished or the whole screen switches between the
 * list, empty and network-error layouts. The drawer is locked closed while the error layout shows.
 */
package com.dorletec.main.user.commission.commissionorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.main.R;
import com.dorletec.main.user.commission.commissiondetails.CommissionDetailsActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class CommissionOrderActivity extends BaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener, OnLoadListener,
        RefreshListener, CommissionOrderContract.CommissionOrderListView {

    private ImageView backButton;
    private TextView rightButton;

    private DrawerLayout drawerLayout;

    private AutoLoadRecyclerView recyclerView;
    private LinearLayout listContainer;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout netErrorLayout;
    private TextView reloadButton;
    private FrameLayout rightContainer;
    private FrameLayout filterContent;

    private CommissionOrderFilterPresenterImpl presenter;
    /**
     * Null until the first showOrders and only assigned there; the callbacks use that null to tell
     * an initial load apart from a refresh or load-more.
     */
    private CommissionOrderAdapter adapter;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_record);
        mContext = this;
        presenter = new CommissionOrderFilterPresenterImpl(this);
        initViews();
        initFilter();
        // Initial load: both flags are false, whereas onLoadMore passes true first and onRefresh
        // passes true second.
        presenter.loadOrders(false, false);
        bindListeners();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        View statusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBar);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView title = (TextView) findViewById(R.id.tv_header_title);
        title.setText("订单记录");
        rightContainer = (FrameLayout) findViewById(R.id.fl_header_right);
        rightButton = (TextView) findViewById(R.id.tv_header_right);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_commission_order);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.lv_commission_order_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_des);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadButton = (TextView) findViewById(R.id.tv_net_reload);
        listContainer = (LinearLayout) findViewById(R.id.ll_commission_order_list);
        filterContent = (FrameLayout) findViewById(R.id.fl_commission_slide_content);
    }

    /**
     * 初始化筛选视图
     */
    private void initFilter() {
        rightContainer.setVisibility(View.VISIBLE);
        rightButton.setText("筛选");
        rightButton.setVisibility(View.VISIBLE);
        CommissionOrderFilterFrag filter = new CommissionOrderFilterFrag();
        // The fragment is bound to the same presenter before it is added; commit is asynchronous,
        // so the fragment's views exist only after this method returns.
        presenter.bindView(filter);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_commission_slide_content, filter).commit();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadListener(this);
        drawerLayout.addDrawerListener(this);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void showLoadError(boolean loadMore) {
        // A failed load-more with a list already shown only finishes the indicator and keeps the
        // rows. Any other failure, including one before the first list, replaces everything with
        // the error layout.
        if (loadMore && adapter != null) {
            recyclerView.refreshComplete();
        } else {
            listContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 禁用 DrawerLayout
            netErrorLayout.setVisibility(View.VISIBLE);
            // The reload listener is attached only here, so reload is handled once the error
            // layout has been shown.
            reloadButton.setOnClickListener(this);
        }
    }

    @Override
    public void showEmptyView(boolean noMoreData, boolean loadMore) {
        // Checked in order: no more data with a list marks the list as exhausted, a load-more with
        // a list only finishes the footer, and anything else shows the empty layout. For example,
        // a refresh that returns no rows while noMoreData is false shows the empty layout.
        if (noMoreData && adapter != null) {
            recyclerView.setNoMore(true);
        } else if (loadMore && adapter != null) {
            recyclerView.loadMoreComplete();
        } else {
            listContainer.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("空空如也~");
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);// 启用 DrawerLayout
        }
    }

    @Override
    public void appendOrders(List<CommissionOrderItemBean> orders) {
        if (adapter != null) {
            // setOrders replaces the adapter's whole list, so the list passed here becomes the
            // full content, not just the new page.
            adapter.setOrders(orders);
            recyclerView.loadMoreComplete();
            recyclerView.setLoadViewGone();
        }
    }

    @Override
    public void showOrders(final List<CommissionOrderItemBean> orders) {
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);// 启用 DrawerLayout
        // The first call creates the adapter; later calls swap the data and finish the refresh
        // indicator after a 1000 ms delay.
        if (adapter == null) {
            adapter = new CommissionOrderAdapter(mContext, orders);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setOrders(orders);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1000);
        }
        // The listener is replaced on every call and captures this call's list, so positions match
        // the rows only while the adapter holds this same list.
        adapter.setOnItemClickListener(new CommissionOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CommissionOrderItemBean order = orders.get(position);
                if (order == null) {
                    return;
                }
                Intent details = new Intent(mContext, CommissionDetailsActivity.class);
                // The details screen receives the order id under the "orderId" extra.
                details.putExtra("orderId", order.getOrderid());
                startActivity(details);
            }
        });
    }

    @Override
    public void dismissLoading() {
        // Closes the filter drawer; the filter fragment's cancel reaches this method through the
        // presenter.
        drawerLayout.closeDrawer(filterContent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {
            finish();
        } else if (view.getId() == R.id.tv_net_reload) {
            // Reload starts only when the device reports a network, otherwise a toast is shown and
            // the error layout stays.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                presenter.loadOrders(false, false);
            } else {
                ToastUtils.showToast(mContext, "网络异常");
            }
        } else if (view.getId() == R.id.tv_header_right) {
            drawerLayout.openDrawer(filterContent);
        }
    }

    @Override
    public void onRefresh() {
        // With a network, a refresh clears the no-more flag so that load-more works again
        // afterwards. Without one, the refresh indicator is finished at once so it does not keep
        // spinning.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            presenter.loadOrders(false, true);
            if (adapter != null) {
                recyclerView.setNoMore(false);
            }
        } else {
            ToastUtils.showToast(mContext, "网络异常");
            if (adapter != null) {
                recyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void onLoadMore(int maxLastVisiblePosition) {
        // Unlike refresh, load-more asks for the next page without a connectivity check.
        presenter.loadOrders(true, false);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Setting the container clickable lets it take taps on the drawer's empty areas while it
        // is open.
        filterContent.setFocusable(true);
        filterContent.setClickable(true);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
