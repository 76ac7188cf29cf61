/*
 * Shows group-buy orders fetched with status code "2" in a list that supports pull-to-refresh and
 * load-more, with an empty panel that links to the group-buy center. A GBOrderListPresenter
 * injected through setPresenter does the fetching and answers through the OrderListView callbacks:
 * showOrders for a first load or refresh, setOrders for the next page, noMoreData and
 * showEmptyView. The adapter lives on the fragment rather than the view, so it survives view
 * recreation and is reattached in onCreateView. Every entry point checks for a null presenter, so
 * nothing loads or reacts until setPresenter has run.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderlist;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.widget.LazyFragment;
import com.dorletec.ttmall.mall.groupbuy.gborderlist.contract.BasePresenter;
import com.dorletec.ttmall.mall.groupbuy.gborderlist.contract.OrderListView;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;

import java.util.List;

public class GBOrderListFragWaitPay extends LazyFragment implements OrderListView, OnLoadListener, RefreshListener {


    /**
     * Bound fields are package-visible so the binding class can assign them; they are null before
     * onCreateView binds and again after onDestroyView unbinds.
     */
    @BindView(R.id.lv_gb_order_list)
    AutoLoadRecyclerView lvGbOrderList;
    Unbinder unbinder;
    @BindView(R.id.tv_go_gb_center)
    TextView tvGoGbCenter;
    @BindView(R.id.ll_gb_list_empty)
    LinearLayout llGbListEmpty;
    /**
     * Null until setPresenter; each caller skips its work while it is null.
     */
    private GBOrderListPresenter presenter;
    /**
     * Created by the first showOrders call and kept across view recreation.
     */
    private GBOrderListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gb_list_wait_pay, container, false);
        // Must run before any use of lvGbOrderList, which is null until binding assigns it.
        unbinder = ButterKnife.bind(this, view);
        lvGbOrderList.setLayoutManager(new WZMLinearLayoutManager());
        // The fragment is its own load-more and refresh listener, so list gestures arrive at
        // onLoadMore and onRefresh.
        lvGbOrderList.setOnLoadListener(this);
        lvGbOrderList.setOnRefreshListener(this);
        // On a recreated view the kept adapter shows the earlier orders at once; on the first
        // creation the list stays empty until showOrders.
        if (adapter != null) {
            lvGbOrderList.setAdapter(adapter);
        }
        return view;
    }

    @Override
    protected void loadData() {
        if (presenter != null) {
            // If the presenter's wait-pay state equals "21", its cached "2" orders are shown
            // without a request; any other value, null included, starts a fresh first-page load
            // with both flags false.
            if (!TextUtils.equals("21", presenter.getWaitPayState())) {
                presenter.loadOrders(false, false, "2");
            } else {
                presenter.showCachedOrders("2");
            }
        }
    }

    @Override
    protected void releaseData() {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means any other BasePresenter implementation throws ClassCastException here.
        this.presenter = (GBOrderListPresenter) presenter;
    }

    @Override
    public void showEmptyView() {
        lvGbOrderList.setVisibility(View.GONE);
        llGbListEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void noMoreData() {
        // Load-more stays off until showOrders is called with moreData true.
        lvGbOrderList.setNoMore(true);
    }

    @Override
    public void setOrders(List<OrderBean> orders) {
        // Replaces the adapter's data with the page result and closes the load-more footer; before
        // the first showOrders there is no adapter, so the call does nothing.
        if (adapter != null) {
            adapter.setOrders(orders);
            lvGbOrderList.loadMoreComplete();
        }
    }

    @Override
    public void showOrders(List<OrderBean> orders, boolean moreData) {
        lvGbOrderList.setVisibility(View.VISIBLE);
        llGbListEmpty.setVisibility(View.GONE);
        // The first result builds the adapter; later results, such as a refresh, swap its data in
        // place.
        if (adapter == null) {
            adapter = new GBOrderListAdapter(getContext(), orders, presenter);
            lvGbOrderList.setAdapter(adapter);
        } else {
            adapter.setOrders(orders);
            // True re-enables load-more after an earlier noMoreData; false leaves the current
            // setting unchanged.
            if (moreData) {
                lvGbOrderList.setNoMore(false);
            }
            // The refresh indicator closes one second later; the runnable rechecks the fields
            // because onDestroyView may have nulled lvGbOrderList in the meantime.
            lvGbOrderList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && lvGbOrderList != null) {
                        lvGbOrderList.refreshComplete();
                    }

                }
            }, 1000);
        }
        // The listener is replaced on every call and reads positions from this call's orders list,
        // so the adapter should be showing that same list.
        adapter.setItemClickListener(new GBOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderBean orderBean = orders.get(position);
                if (presenter != null) {
                    presenter.onOrderClick(orderBean);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLoadMore(int page) {
        // Offline, no request is made.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (presenter != null) {
                // The first flag set, as only onLoadMore does, asks the presenter for the next
                // page.
                presenter.loadOrders(true, false, "2");
            }
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (presenter != null) {
                // The second flag set, as only onRefresh does, asks for a refresh.
                presenter.loadOrders(false, true, "2");
            }
        } else {
            // Offline, a toast is shown and the refresh indicator is closed at once instead of
            // waiting for a result.
            ToastUtils.showToast(getActivity(), "网络异常");
            if (adapter != null) {
                lvGbOrderList.refreshComplete();
            }
        }
    }


    @OnClick(R.id.tv_go_gb_center)
    public void onViewClicked() {
        if (presenter != null) {
            presenter.goGroupBuyCenter();
        }

    }
}
