/*
 * Shows one order list, passing "4" as the list key to every presenter load call, with
 * pull-to-refresh, load-more and an empty state. setPresenter supplies the presenter that loads
 * the data. The presenter calls back through showOrders, refreshOrders, showEmpty and showNoMore.
 * The adapter is created on the first showOrders and held in a field, so it survives view
 * recreation and is attached again in onCreateView.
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
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;

import java.util.List;

public class GBOrderListFragWaitGb extends LazyFragment implements GBOrderListContract.OrderListView,
        OnLoadListener, RefreshListener {

    /**
     * Assigned in onCreateView and used by onDestroyView to null the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.lv_gb_order_list)
    AutoLoadRecyclerView lvGbOrderList;
    @BindView(R.id.tv_go_gb_center)
    TextView tvGoGbCenter;
    @BindView(R.id.ll_gb_list_empty)
    LinearLayout llGbListEmpty;

    private GBOrderListAdapter adapter;

    private GBOrderListPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gb_list_wait_gb, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        lvGbOrderList.setLayoutManager(new WZMLinearLayoutManager());
        lvGbOrderList.setOnLoadListener(this);
        lvGbOrderList.setOnRefreshListener(this);
        // When the view is rebuilt after data has arrived, the kept adapter is reattached, so old
        // rows appear without another load.
        if(adapter != null){
            lvGbOrderList.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        if(presenter != null){
            // If getWaitGbListState returns "41", the presenter redisplays its held orders. Any
            // other value, null included, starts a fresh first-page load.
            if(!TextUtils.equals("41", presenter.getWaitGbListState())){
                presenter.loadOrders(false, false, "4");
            }else{
                presenter.showCachedOrders("4");
            }
        }
    }

    @Override
    protected void releaseData() {
    }

    @Override
    public void setPresenter(GBOrderListContract.BasePresenter basePresenter) {
        // Any other BasePresenter implementation makes this cast throw ClassCastException.
        this.presenter = (GBOrderListPresenter) basePresenter;
    }

    @Override
    public void showEmpty() {
        lvGbOrderList.setVisibility(View.GONE);
        llGbListEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        lvGbOrderList.setNoMore(true);
    }

    @Override
    public void refreshOrders(List<OrderBean> orders) {
        // Before the first showOrders there is no adapter, so this does nothing and leaves the
        // load-more indicator running.
        if(adapter != null){
            adapter.setOrders(orders);
            lvGbOrderList.loadMoreComplete();
        }
    }

    @Override
    public void showOrders(final List<OrderBean> orders, boolean hasMore) {
        lvGbOrderList.setVisibility(View.VISIBLE);
        llGbListEmpty.setVisibility(View.GONE);
        // The first result builds the adapter with the presenter as its button callback. Every
        // later result just swaps the list.
        if(adapter == null){
            adapter = new GBOrderListAdapter(getContext(), orders, presenter);
            lvGbOrderList.setAdapter(adapter);
        }else{
            adapter.setOrders(orders);
            // The no-more flag is cleared only when hasMore is true; otherwise it keeps its value.
            if(hasMore){
                lvGbOrderList.setNoMore(false);
            }
            // The refresh indicator stops 1000 ms later. The null check inside protects against
            // the view being destroyed in between, because unbind nulls lvGbOrderList.
            lvGbOrderList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the refresh only if an adapter and the list view exist when the delay fires.
                    if (adapter != null && lvGbOrderList != null){
                        lvGbOrderList.refreshComplete();
                    }
                }
            }, 1000);
        }
        // The listener is replaced on each call, so a row click indexes into the latest list
        // passed here, at the position held in the row tag.
        adapter.setItemClickListener(new GBOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderBean orderBean = orders.get(position);
                if(presenter != null){
                    presenter.openOrderDetail(orderBean);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.tv_go_gb_center)
    public void onViewClicked() {
        if(presenter != null){
            presenter.openGroupBuyCenter();
        }
    }

    @Override
    public void onLoadMore(int page) {
        // Without a network, load-more does nothing and shows no message.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (presenter != null){
                presenter.loadOrders(true, false, "4");
            }
        }
    }

    @Override
    public void onRefresh() {
        if(NetworkUtils.isNetworkAvailable(getActivity())) {
            if(presenter != null){
                presenter.loadOrders(false, true, "4");
            }
        } else {
            // Without a network, a toast appears and the refresh indicator stops, but only if an
            // adapter has been created.
            ToastUtils.showToast(getActivity(), "网络异常");
            if(adapter != null){
                lvGbOrderList.refreshComplete();
            }
        }
    }
}
