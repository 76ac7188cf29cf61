/*
 * Order list that loads orders six per page from getOrderList and shows them in a refreshable,
 * load-more list, with an empty view and a network-error view. The page number and the refreshing
 * and loadingMore flags are shared state. Each entry point (refresh, load more, reload, retry,
 * delete) sets them before calling loadOrders, and showOrders reads them to decide whether a
 * response replaces or extends the list. Cancel and delete requests come from OrderAdapter through
 * its listener and change the list in place, while loadOrderCounts fills the count badges on the
 * host MyOrder's tabs. onActivityResult merges changes made to a single order on another screen
 * back into the list.
 */
package com.dorletec.ttmall.mall.user.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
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

public class OrderFragmentAll  extends Fragment implements OrderAdapter.OrderActionListener, OnLoadListener, RefreshListener {
    /**
     * Set in onAttach. It is used for toasts, the adapter, the loading dialog and the cast to
     * MyOrder for the tab badges.
     */
    private Activity activity;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayout errorLayout;
    private TextView reloadView;//  重新加载


    private ArrayList<OrderBean> orders;
    private OrderAdapter adapter;
    /**
     * At most one of these flags is set at a time. showOrders clears the one it handles, and with
     * an adapter present and neither flag set it ignores the response.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;

    /**
     * Pages start at 1. onRefresh, reload, the retries and deleteOrder reset the page to 1;
     * load-more increments it.
     */
    private int page = 1;

    /**
     * Badge counts in tab order, filled from the all, unpaid, waiting-to-send, not-received and
     * not-commented getters of UserCountBean.
     */
    int[] orderCounts = new int[5];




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
        errorLayout= (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadView= (TextView) view.findViewById(R.id.tv_reload);
        initList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the tab becomes visible while MyOrder.isForeground is true; a
        // successful cancelOrder sets that flag.
        if (isVisibleToUser && MyOrder.isForeground) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing; the start here is paired with the end in onPause.
        MobclickAgent.onPageStart("MyOrder");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrder");
    }

    private void initList() {
        orders = new ArrayList<>();
        recyclerView.setOnLoadListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new WZMLinearLayoutManager());
        // First load: both flags are false and the adapter is null, so showOrders takes its
        // first-load branch.
        loadOrders();
    }

    @Override
    public void onRefresh() {

        // Page 1 with refreshing set makes showOrders replace the list rather than append to it.
        // The tab counts are reloaded alongside.
        page = 1;
        loadingMore = false;
        refreshing = true;
        loadOrderCounts();
        loadOrders();
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Without a network connection the page is not advanced and no request is sent.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            page++;
            loadingMore = true;
            refreshing = false;
            loadOrders();
        }

    }

    //取消订单
    @Override
    public void onCancelOrder(String orderId, int position) {
        cancelOrder(orderId, position);
    }

    //删除订单
    @Override
    public void onDeleteOrder(String orderId, int position) {
        deleteOrder(orderId, position);
    }

    private void showOrders(ArrayList<OrderBean> moreOrders) {

            // A null adapter means no non-empty result has been shown yet. An empty first result
            // creates no adapter, so the next response lands here too, whatever the flags say.
            if (adapter == null) {
                if (moreOrders == null || moreOrders.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    orders.clear();
                    orders.addAll(moreOrders);
                    adapter = new OrderAdapter(activity, orders);
                    adapter.setOrderActionListener(this);
                    recyclerView.setAdapter(adapter);
                }
            } else {
                // Refresh path: swaps in the new first page, or shows the empty layout when
                // nothing came back.
                if (refreshing) {
                    refreshing = false;
                    if (moreOrders == null || moreOrders.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete();
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Hides the load-more footer, which may still be visible from an earlier
                        // load-more.
                        View footView = recyclerView.getLoadView();
                        if (footView != null && footView.getVisibility() == View.VISIBLE) {
                            footView.setVisibility(View.GONE);
                        }
                        orders.clear();
                        orders.addAll(moreOrders);
                        adapter.setOrders(orders);
                        // Re-enables load-more after an earlier empty page marked the end of the
                        // list.
                        recyclerView.setNoMore(false);
                        // The refresh indicator is finished 2000 ms later. On an empty result it
                        // is finished at once.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.refreshComplete();
                            }
                        }, 2000);
                    }
                } else if (loadingMore) {
                    loadingMore = false;
                    if (moreOrders == null || moreOrders.size() == 0) {
                        // An empty or failed next page marks the list as ended instead of calling
                        // loadMoreComplete.
                        recyclerView.setNoMore(true);
                    } else {
                        // Appends to the same list the adapter holds, then hands it back through
                        // setOrders.
                        orders.addAll(moreOrders);
                        adapter.setOrders(orders);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.loadMoreComplete();
                            }
                        }, 2000);
                    }
                }

        }

    }

    private void loadOrders() {
        // The page number is sent as a string, with a page size of "6". deleteOrder compares
        // against this size.
        ApiClient.getApi().getOrderList("1", String.valueOf(page), "6").enqueue(new Callback<CommonBean<OrderListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<OrderListBean>> call, Response<CommonBean<OrderListBean>> response) {



                if (response.body() != null) {
                    // 1100 is the success code used by every request in this file. Any other code,
                    // a null body, or onFailure calls showOrders(null), which is handled like an
                    // empty page.
                    if(1100==response.body().getCode()){
                        ArrayList<OrderBean>  moreOrders =(ArrayList<OrderBean>) response.body().getData().getList();
                        showOrders(moreOrders);
                    }else{
                        showOrders(null);
                    }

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

    /**
     * 获取各个订单的数量
     */
    private void loadOrderCounts() {
        ApiClient.getApi().getUserCount().enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {
                if (response.body() != null) {

                    if (1100==response.body().getCode() ) {
                        UserCountBean userCount = response.body().getData();
                        orderCounts[0] = Integer.valueOf(userCount.getAllorder());
                        orderCounts[1] = Integer.valueOf(userCount.getUnpaidorder());
                        orderCounts[2] = Integer.valueOf(userCount.getWaitsendorder());
                        orderCounts[3] = Integer.valueOf(userCount.getNoreceiveorder());
                        orderCounts[4] = Integer.valueOf(userCount.getNocommentorder());
                        int tabCount = ((MyOrder) activity).tabLayout.getTabCount();
                        // Tab i shows orderCounts[i]. Values above 99 show "99+" (150 gives "99+",
                        // 7 gives "7"). The badge on tab 0 is always hidden, and any tab whose
                        // count is 0 hides its badge.
                        for (int i = 0; i < tabCount; i++) {
                            TextView tvCount = (TextView) ((MyOrder) activity).tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textview_custom_tab_count);
                            tvCount.setVisibility(View.VISIBLE);
                            if (orderCounts[i] > 99) {
                                tvCount.setText("99+");
                            } else {
                                tvCount.setText("" + orderCounts[i]);
                            }
                            if (i == 0) {
                                tvCount.setVisibility(View.GONE);
                            } else if (orderCounts[i] == 0) {
                                tvCount.setVisibility(View.GONE);
                            } else {
                                tvCount.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<CommonBean<UserCountBean>> call, Throwable t) {
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId, final int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("ordersettlementid", orderId);
            // orders.get(position) runs before the request, so the position must be valid in the
            // current list.
            final OrderBean order = orders.get(position);
            ApiClient.getJsonApi().cancelOrder(object, orderId).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            // The server's msg is shown for every response with a body, whether or
                            // not the code means success.
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                            if (1100 == response.body().getInt("code")) {
                                // Setting isForeground lets setUserVisibleHint refresh the next
                                // tab the user switches to.
                                MyOrder.isForeground = true;
                                loadOrderCounts();
                                // The order is the one taken at the moment of the click, so
                                // later changes to the list do not shift it.
                                order.setOrderstatus("60");
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderId, final int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("orderid", orderId);
            final OrderBean order = orders.get(position);
            // The loading dialog is shown before the request and dismissed in both onResponse and
            // onFailure.
            LoadingDialogUtils.show(activity);
            ApiClient.getJsonApi().deleteOrder(object, orderId).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                 // After a removal, an empty list shows the empty layout. Fewer
                                 // than 6 left, the same 6 passed to getOrderList, reloads the
                                 // list from the first page. Otherwise the adapter simply gets the
                                 // shortened list.
                                 orders.remove(order);
                                if (0 == orders.size()) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else if (orders.size() < 6) {
                                    page = 1;
                                    loadingMore = false;
                                    refreshing = true;
                                    loadOrders();
                                }else{
                                    if(adapter!=null)
                                    adapter.setOrders(orders);
                                }
                            } else {
                                // On a non-success code the server's msg is shown and the list is
                                // unchanged.
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(activity, "网络异常！");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //根据返回的订单更新或删除列表中的对应项
        if (requestCode == 1111 && resultCode == 1112 && data != null) {
            OrderBean orderBean = (OrderBean) data.getSerializableExtra("orderBean");
            boolean toDelete = data.getBooleanExtra("delete", false);
            String ordersettlementid = null;
            if (orderBean != null) {
                ordersettlementid = orderBean.getOrdersettlementid();
            }
            if (ordersettlementid != null && orders != null && orders.size() > 0) {
                for (int i = 0; i < orders.size(); i++) {
                    OrderBean ob = orders.get(i);
                    // Orders are matched by ordersettlementid, and entries with an empty id are
                    // skipped.
                    if (CommonUtils.isNotEmpty(ob.getOrdersettlementid()) && ob.getOrdersettlementid().equals(ordersettlementid)) {
                        if (toDelete) {
                            orders.remove(i);
                        } else {
                            // An update copies only the status, the needidcard flag and the goods
                            // from the returned order into the existing entry.
                            ob.setOrderstatus(orderBean.getOrderstatus());
                            ob.setNeedidcard(orderBean.getNeedidcard());
                            ob.setGoods(orderBean.getGoods());
                        }
                    }
                }
                if (adapter != null) {
                    // The adapter is refreshed once after the scan. If no adapter exists yet, only
                    // the backing list changes.
                    adapter.setOrders(orders);
                }
            }
        }
    }


    public void setLoadError(boolean isLoading) {
        // With true, a reload from page 1 happens only when the error view is currently shown;
        // otherwise nothing happens.
        if (isLoading) {
            if (null != errorLayout && errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
                page = 1;
                loadingMore = false;
                refreshing = true;
                loadOrders();
            }
        } else {
            // With false, only the error view stays visible, and the reload button is wired to
            // retry from page 1.
            if (null != errorLayout) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (null != emptyLayout) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (null != recyclerView) {
                recyclerView.setVisibility(View.GONE);
            }
            if (null != reloadView) {
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry sends a request only when the network is available; otherwise
                        // it shows a network-error toast.
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            if (null != errorLayout) {
                                errorLayout.setVisibility(View.GONE);
                            }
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
     * 重新加载数据
     */
    public void reload() {
        // Same steps as onRefresh: page 1 with refreshing set, then the tab counts and the first
        // page are reloaded.
        page = 1;
        loadingMore = false;
        refreshing = true;
        loadOrderCounts();
        loadOrders();
    }

}
