/*
 * Shows the user's orders that match the server filter "5" as a paged list with pull-to-refresh
 * and load-more, keeps the count badges on the host MyOrder tabs current, and lets a row cancel
 * its order. Each fetch sets page and the refreshing and loadingMore flags, then calls loadOrders;
 * its callback passes the page to showOrders, which either replaces or appends to the orders list
 * it shares with OrderAdapter. The fragment registers as the adapter's action listener, so a
 * cancel tap goes from onCancelOrder to the server. On success it removes the row and fetches the
 * tab counts again. The static MyOrder.isForeground flag links the two sides: a successful cancel
 * sets it, and while it is true, making this tab visible triggers a full refresh.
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
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.adapter.OrderAdapter;
import com.dorletec.ttmall.mall.user.activity.MyOrder;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderListBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：待发货
 */
public class OrderFragmentWaitSend extends Fragment implements OrderAdapter.OrderActionListener, OnLoadListener, RefreshListener {

    /**
     * Host activity, stored in onAttach. It is used as the Context for toasts, network checks and
     * the adapter, and is cast to MyOrder to reach the tab badges.
     */
    private Activity activity;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayout errorLayout;
    private TextView reloadView;
    /**
     * The single list behind the adapter. showOrders replaces or extends it, while cancelOrder and
     * onActivityResult remove or edit its entries in place.
     */
    private ArrayList<OrderBean> orders;
    private OrderAdapter adapter;
    /**
     * Mode flags read when a page arrives: refreshing replaces the rows and loadingMore appends
     * them. Every caller sets both before loadOrders, and showOrders clears the one it handles.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Page number sent with each request, starting at 1. It goes back to 1 on every refresh and up
     * by one in onLoadMore.
     */
    private int page = 1;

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
        // setupList starts the first request, whose callback uses recyclerView and emptyLayout, so
        // the views are looked up first.
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics tracking under the "MyOrder" page name; onPause ends the same name, pairing
        // each start with an end.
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
        // Refreshes both the list and the counts each time this tab becomes visible while
        // MyOrder.isForeground is true. cancelOrder sets that flag after a successful cancel.
        if (isVisibleToUser && MyOrder.isForeground) {
            onRefresh();
        }
    }

    private void setupList() {
        orders = new ArrayList<>();
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        // The first request runs with no adapter and both flags false, so its response goes to the
        // adapter == null branch of showOrders.
        loadOrders();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadingMore = false;
        refreshing = true;
        // Counts are requested alongside page 1 so the badges match the refreshed list. The two
        // calls are independent and can complete in either order.
        loadOrderCounts();
        loadOrders();
    }

    @Override
    public void onLoadMore(int l) {
        // Without a network nothing changes: page and the flags stay as they were and no request
        // is made.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            page++;
            loadingMore = true;
            refreshing = false;
            loadOrders();
        }
    }

    @Override
    public void onCancelOrder(String orderId, int position) {
        // position is used as an index into orders, so it must be a valid index of that list when
        // the tap arrives.
        cancelOrder(orderId, position);
    }

    @Override
    public void onOrderCheck(String url, int type) {

    }

    private void showOrders(ArrayList<OrderBean> orders) {
        // With no adapter yet, every response comes here, whatever the flags say, and the flags
        // are not reset. An empty or failed response shows the empty view and leaves adapter null,
        // so later responses keep arriving here.
        if (adapter == null) {
            if (orders == null || orders.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                this.orders.clear();
                this.orders.addAll(orders);
                adapter = new OrderAdapter(activity, this.orders);
                // The cancel listener is attached only when the adapter is created. Later loads
                // reuse this adapter through setData.
                adapter.setOnOrderActionListener(this);
                recyclerView.setAdapter(adapter);
            }
        } else if (refreshing) {
            refreshing = false;
            if (orders == null || orders.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A load-more footer still showing from an earlier load is hidden, because the
                // rows are being replaced from page 1.
                View loadView = recyclerView.getLoadView();
                if (null != loadView && loadView.getVisibility() == View.VISIBLE) {
                    loadView.setVisibility(View.GONE);
                }
                this.orders.clear();
                this.orders.addAll(orders);
                adapter.setData(this.orders);
                // Turns load-more back on, since an earlier empty page may have set no-more.
                recyclerView.setNoMore(false);
                // Dismisses the refresh indicator 2000 ms later; the empty case above dismisses it
                // at once.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refreshComplete();
                    }
                }, 2000);
            }
        } else if (loadingMore) {
            loadingMore = false;
            // An empty or failed page, null included, sets no-more and does not call
            // loadMoreComplete. page keeps its incremented value.
            if (orders == null || orders.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                // Appends the new page to the shared list: 5 new orders after 12 shown gives 17
                // rows.
                this.orders.addAll(orders);
                adapter.setData(this.orders);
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
     * Latest counts by tab position: orderCounts[i] feeds the badge of tab i.
     */
    int[] orderCounts = new int[5];
    private void loadOrders() {
        // The first argument, "5", is the only difference from the other order fragment's request,
        // which sends "2". page goes as a string, and the third argument, "6", equals the reload
        // threshold used in onActivityResult.
        ApiClient.getService().getOrderList("5", String.valueOf(page), "6")
                .enqueue(new Callback<CommonBean<OrderListBean>>() {
                    @Override
                    public void onResponse(Call<CommonBean<OrderListBean>> call, Response<CommonBean<OrderListBean>> response) {
                        ArrayList<OrderBean> orders = null;
                        CommonBean<OrderListBean> base = response.body();
                        // A code other than 1100, or a null body, passes null on, and showOrders
                        // treats that as an empty page.
                        if (base != null && 1100 == base.getCode()) {
                            OrderListBean orderListBean = base.getData();
                            orders = (ArrayList<OrderBean>) orderListBean.getList();
                        }
                        showOrders(orders);
                    }
                    @Override
                    public void onFailure(Call<CommonBean<OrderListBean>> call, Throwable t) {
                        // A network failure is shown exactly as an empty result.
                        showOrders(null);
                    }
                });
    }

    private void loadOrderCounts() {
        ApiClient.getService().getUserCount().enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {
                CommonBean<UserCountBean> base = response.body();
                if (base != null) {
                    // The badges change only on code 1100. A null body, another code or a failed
                    // call leaves them untouched.
                    if (1100 == base.getCode()) {
                        UserCountBean countBean = base.getData();
                        // The counts come as strings and are parsed with Integer.valueOf, which
                        // throws NumberFormatException for non-integer text.
                        orderCounts[0] = Integer.valueOf(countBean.getAllorder());
                        orderCounts[1] = Integer.valueOf(countBean.getUnpaidorder());
                        orderCounts[2] = Integer.valueOf(countBean.getWaitsendorder());
                        orderCounts[3] = Integer.valueOf(countBean.getNoreceiveorder());
                        orderCounts[4] = Integer.valueOf(countBean.getNocommentorder());
                        int orderTabCount = ((MyOrder) activity).tabLayout.getTabCount();
                        TextView countText;
                        // Walks every tab the activity has and uses orderCounts[i] for tab i.
                        for(int i = 0; i < orderTabCount; i++){
                            countText = (TextView) ((MyOrder) activity).tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textview_custom_tab_count);
                            countText.setVisibility(View.VISIBLE);
                            // Badge text is capped: 250 shows "99+", while 42 shows "42".
                            if(orderCounts[i] > 99){
                                countText.setText("99+");
                            } else {
                                countText.setText(orderCounts[i]+"");
                            }
                            // The first tab's badge is hidden for every count, and other tabs hide
                            // their badge when the count is 0. With counts 8,2,0, only the second
                            // tab shows a badge.
                            if (i == 0) {
                                countText.setVisibility(View.GONE);
                            } else if (orderCounts[i] == 0){
                                countText.setVisibility(View.GONE);
                            } else {
                                countText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<CommonBean<UserCountBean>> call, Throwable t) {}
        });
    }

    /**
     * ordersettlementid is sent both in the JSON body and as a separate argument. The server
     * message is always shown as a toast. Only code 1100 removes the order that was at position
     * when it was tapped, and reloads the tab counts. A failed call or unreadable JSON leaves
     * everything as it was.
     */
    private void cancelOrder(String orderId, final int position) {
        try {
            JSONObject order = new JSONObject();
            order.put("ordersettlementid", orderId);
            // The order is captured before the request, and success removes this object rather
            // than an index. An out-of-range position throws IndexOutOfBoundsException here, which
            // the JSONException catch does not handle.
            final OrderBean cancelled = orders.get(position);
            ApiClient.getJsonService().cancelOrder(order, orderId).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                            if (1100 == response.body().getInt("code")) {
                                // Setting this static flag makes a tab refresh when
                                // setUserVisibleHint next reports it visible.
                                MyOrder.isForeground = true;
                                loadOrderCounts();
                                orders.remove(cancelled);
                                // When the last order is cancelled, the empty view replaces the
                                // list, and the adapter still receives the now-empty list.
                                if (orders.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                if (adapter != null) {
                                    adapter.setData(orders);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {}
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1111 with result code 1112 is handled; any other result is ignored.
        if (requestCode == 1111 && resultCode == 1112) {
            if (data != null) {
                // The returned bean names the order by ordersettlementid. With no bean, no id or
                // an empty list, nothing is touched.
                OrderBean bean = (OrderBean) data.getSerializableExtra("orderBean");
                String orderid = null;
                if (bean != null) {
                    orderid = bean.getOrdersettlementid();
                }
                if (orderid != null && orders != null && orders.size() > 0) {
                    for (int i = 0; i < orders.size(); i++) {
                        OrderBean orderBean = orders.get(i);
                        if (CommonUtils.isNotEmpty(orderBean.getOrdersettlementid()) && orderBean.getOrdersettlementid().equals(orderid)) {
                            String orderStatus = bean.getOrderstatus();
                            // A returned status of "50" removes the matching row. Any other status
                            // copies status, needidcard and goods from the returned bean into the
                            // listed order in place.
                            if (CommonUtils.isNotEmpty(orderStatus) && orderStatus.equals("50")) {
                                orders.remove(i);
                                continue;
                            }else{
                                orderBean.setOrderstatus(bean.getOrderstatus());
                                orderBean.setNeedidcard(bean.getNeedidcard());
                                orderBean.setGoods( bean.getGoods());
                            }
                        }
                    }
                    // With fewer than 6 orders left, the first page is requested again in refresh
                    // mode to refill the list. With 6 or more, the adapter is given the edited list.
                    if (adapter != null) {
                        // The adapter gets the edited list before the size check, so in-place
                        // updates show even when a reload follows.
                        adapter.setData(orders);
                    }
                    // With no orders left, the empty view is shown and no request is sent, so 0 is
                    // handled apart from the under-6 reload.
                    if (orders.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else if (orders.size()<6){
                        // Same flags as onRefresh so showOrders replaces the rows, but the counts
                        // are not fetched on this path.
                        page = 1;
                        loadingMore = false;
                        refreshing = true;
                        loadOrders();
                    }
                    else {
                        if (adapter !=null) {
                            adapter.setData(orders);
                        }
                    }
                }
            }
        }
    }

    /**
     * With flag true, an error view that is showing is hidden and page 1 is reloaded; true with no
     * error showing does nothing. With flag false, the error view takes the place of the list and
     * the empty view, and the reload button gets its listener.
     */
    public void setErrorVisible(boolean flag) {
        if (flag) {
            if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
                page = 1;
                loadingMore = false;
                refreshing = true;
                loadOrders();

            }
        } else {
            if (errorLayout != null)
                errorLayout.setVisibility(View.VISIBLE);
            if (emptyLayout != null)
                emptyLayout.setVisibility(View.GONE);
            if (recyclerView != null)
                recyclerView.setVisibility(View.GONE);
            if (reloadView != null) {
                // Each call with false installs a fresh listener in place of the old one. A tap
                // retries page 1 only when the network is available; otherwise it shows a toast
                // and leaves the error view visible.
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            if (errorLayout != null)
                                errorLayout.setVisibility(View.GONE);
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
     * Public equivalent of onRefresh: resets to page 1 in refresh mode and requests both the
     * counts and the list.
     */
    public void reload(){
        page = 1;
        loadingMore = false;
        refreshing = true;
        loadOrderCounts();
        loadOrders();
    }


}
