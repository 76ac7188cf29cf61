/*
 * Shows one paged list of orders in the MyOrder screen and keeps the parent's tab badge counts
 * current. loadOrders requests a page and its callback passes the result to showOrders, which
 * builds the adapter on first data, replaces orderList on refresh or appends to it on load-more,
 * as chosen by the refreshing and loadingMore flags the caller sets first. orderList is the object
 * the adapter holds, so each change is followed by setData. A result from a detail screen can drop
 * orders through OrderFilter.shouldRemove and then reload from page 1 when fewer than 6 remain.
 */
package com.dorletec.ttmall.mall.user.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.OrderFilter;
import com.dorletec.ttmall.mall.user.activity.MyOrder;
import com.dorletec.ttmall.mall.user.adapter.OrderListAdapter;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderListBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Project: ttmall.
 * Comment: 待评价
 */
public class OrderFragmentWaitComment extends Fragment implements OnLoadListener, RefreshListener{
    /**
     * Cached in onAttach; used as the adapter and toast context and cast to MyOrder once the tab
     * counts arrive.
     */
    private Activity activity;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout emptyLayout, errorLayout;
    private TextView reloadView;
    private OrderListAdapter adapter;
    /**
     * Refresh-type entry points set refreshing and clear loadingMore; onLoadMore does the reverse,
     * and showOrders clears the flag it acts on.
     */
    private boolean refreshing = false;//是否正在刷新
    private boolean loadingMore = false;//是否正在加载更多
    /**
     * 1-based page sent to getOrderList; reset to 1 on every reload path and incremented by
     * onLoadMore.
     */
    private int page = 1;
    /**
     * Created in initViews and handed to the adapter, so in-place edits here are what the adapter
     * shows after setData.
     */
    private ArrayList<OrderBean> orderList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.layout_order_fragment_rv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_order_fragment_empty);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadView = (TextView) view.findViewById(R.id.tv_reload);
        // initViews depends on the views found above and starts the first load.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyOrder");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrder");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The static MyOrder.isForeground flag makes a tab that becomes visible reload both
            // its list and the counts.
            if (MyOrder.isForeground) {//检查父订单列表数据是否变化
                onRefresh();
            }
        }
    }

    private void initViews(){
        orderList = new ArrayList<>();
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        // The first load runs with both flags false, so showOrders takes the adapter == null
        // branch.
        loadOrders();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadingMore = false;
        refreshing = true;
        // Counts are reloaded too because the badges sit on the parent activity's tabs.
        loadOrderCounts();
        loadOrders();
    }

    @Override
    public void onLoadMore(int lastPosition) {
        // Unlike a guarded load-more, the page is incremented with no network check before the
        // request.
        page++;
        loadingMore = true;
        refreshing = false;
        loadOrders();
    }

    /**
     * Branch order: no adapter means first load; otherwise the refreshing or loadingMore flag
     * decides. A null list, passed on any failure, is handled like an empty page, and with an
     * adapter but no flag set the list is ignored.
     */
    private void showOrders(ArrayList<OrderBean> list){
        if (adapter == null) {//首次
            // An empty first load keeps adapter null, so the next response is again treated as a
            // first load.
            if (list == null || list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                orderList.clear();
                orderList.addAll(list);
                // No action listener is registered on this adapter.
                adapter = new OrderListAdapter(activity, orderList);
                recyclerView.setAdapter(adapter);
            }
        } else if (refreshing) {//正在刷新
            // Cleared first so only this response is handled as the refresh.
            refreshing = false;
            if (list == null || list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Hides a load-more footer left visible by earlier paging.
                View loadViews = recyclerView.getLoadView();
                if (loadViews != null && loadViews.getVisibility() == View.VISIBLE) {
                    loadViews.setVisibility(View.GONE);
                }

                orderList.clear();
                orderList.addAll(list);
                adapter.setData(orderList);
                // Turns load-more back on after an earlier empty page disabled it.
                recyclerView.setNoMore(false);
                // The refresh indicator closes 2000 ms after the data is set.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refreshComplete();
                    }
                }, 2000);
            }
        } else if (loadingMore) {//正在加载
            loadingMore = false;
            if (list == null || list.size() == 0) {
                // An empty or null page stops further load-more; the existing list is kept.
                recyclerView.setNoMore(true);
            } else {
                orderList.addAll(list);
                adapter.setData(orderList);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.loadMoreComplete();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Slots 0 to 4 come from getAllorder, getUnpaidorder, getWaitsendorder, getNoreceiveorder and
     * getNocommentorder; slot i drives the badge on tab i.
     */
    int[] tabCounts = new int[5];
    private void loadOrderCounts(){
        ApiClient.getService().getUserCount().enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {
                if (response.body() != null && 1100 == response.body().getCode()){
                    UserCountBean data = response.body().getData();
                    tabCounts[0] = Integer.valueOf(data.getAllorder());
                    tabCounts[1] = Integer.valueOf(data.getUnpaidorder());
                    tabCounts[2] = Integer.valueOf(data.getWaitsendorder());
                    tabCounts[3] = Integer.valueOf(data.getNoreceiveorder());
                    tabCounts[4] = Integer.valueOf(data.getNocommentorder());

                    // Casting the cached activity requires this fragment to be hosted by MyOrder
                    // with custom tab views that contain textview_custom_tab_count.
                    MyOrder activity = (MyOrder) OrderFragmentWaitComment.this.activity;
                    final int tabCount = activity.tabLayout.getTabCount();
                    TextView tv = null;
                    for(int i = 0;i < tabCount; i++){
                        tv = ((TextView) activity.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textview_custom_tab_count));
                        tv.setVisibility(View.VISIBLE);
                        // 120 is shown as "99+", 12 as "12"; tab 0 then always hides its badge and
                        // other tabs hide it when the count is 0.
                        if(tabCounts[i] > 99){
                            tv.setText("99+");
                        }else{
                            tv.setText(tabCounts[i] + "");
                        }
                        if(i == 0) {
                            tv.setVisibility(View.GONE);
                            continue;
                        }
                        if(tabCounts[i] == 0) tv.setVisibility(View.GONE);
                        else tv.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(Call<CommonBean<UserCountBean>> call, Throwable t) {
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadOrders(){
        // Requests page with the fixed arguments "4" and "6"; 6 is also the threshold
        // onActivityResult uses before reloading.
        ApiClient.getService().getOrderList("4", String.valueOf(page), "6").enqueue(new Callback<CommonBean<OrderListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<OrderListBean>> call, Response<CommonBean<OrderListBean>> response) {
                // Only a non-null body with code 1100 is success; anything else, and onFailure,
                // hand null to showOrders.
                if (response.body() != null && 1100 == response.body().getCode()){
                    ArrayList<OrderBean> list = (ArrayList<OrderBean>) response.body().getData().getList();
                    showOrders(list);
                }else{
                    showOrders(null);
                }
            }
            @Override
            public void onFailure(Call<CommonBean<OrderListBean>> call, Throwable t) {
                showOrders(null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the 1111/1112 result pair with data; the "orderBean" extra holds the
        // updated order.
        if(requestCode == 1111
                && resultCode == 1112 && data != null) {
            OrderBean order = (OrderBean) data.getSerializableExtra("orderBean");

            if (order == null) return;
            String orderId = order.getOrdersettlementid();

            if(orderId != null && orderList != null && orderList.size() > 0) {
                for(int i = 0;i < orderList.size();i++) {
                    OrderBean item = orderList.get(i);

                    // Only entries whose non-empty id matches the returned order's id are
                    // considered.
                    if (!CommonUtils.isNotEmpty(item.getOrdersettlementid()) || !item.getOrdersettlementid().equals(orderId))
                        continue;
                    // OrderFilter.shouldRemove is applied to the returned order, not to the stored
                    // item; matching items it does not remove are left unchanged.
                    if(OrderFilter.shouldRemove(order))
                        orderList.remove(i);
                }

                // An empty list shows the empty view. Fewer than 6 items reloads the list from
                // page 1, since the server's pages have shifted; otherwise the adapter gets the
                // list. Example: 6 items minus one leaves 5, so page 1 is requested again.
                if (orderList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if (orderList.size() < 6) {
                    page = 1;
                    loadingMore = false;
                    refreshing = true;
                    loadOrders();
                } else {
                    if(adapter != null) adapter.setData(orderList);
                }
            }
        }
    }

    /**
     * 设置网络状态
     * @param state 网络状态
     */
    public void setNetworkState(boolean state) {
        // With state true, reloads from page 1 only while the error layout is showing.
        if (state) {
            if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
                page = 1;
                loadingMore = false;
                refreshing = true;
                loadOrders();
            }
        } else {
            // With state false, the error layout replaces the list and the empty view, and the
            // reload button gets its click handler.
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }

            if (reloadView != null) {
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Network is re-checked when the button is clicked; on success the list
                        // reloads from page 1 without reloading counts.
                        boolean state = NetworkUtils.isNetworkAvailable(activity);
                        if(state) {
                            if(errorLayout != null) errorLayout.setVisibility(View.GONE);
                            page = 1;
                            loadingMore = false;
                            refreshing = true;
                            loadOrders();
                        } else {
                            ToastUtils.showToast(activity, "网络异常！");
                        }
                    }
                });
            }
        }
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Same steps as onRefresh, callable from outside this fragment.
        page = 1;
        loadingMore = false;
        refreshing = true;

        loadOrderCounts();//重新加载数量
        loadOrders();//重新加载数据
    }
}
