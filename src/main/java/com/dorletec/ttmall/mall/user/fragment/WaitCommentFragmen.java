/*
 * Shows a paged order list requested with "4" as the second argument, as one tab of the MyOrder
 * activity, and refreshes that activity's tab badges. Loading starts when the tab becomes visible:
 * onViewCreated forwards to setUserVisibleHint(true) when the hint is already set, and onResume
 * reloads only once an adapter exists. loadOrders appends each page to orders, and loadGeneration,
 * shared with its callbacks, drops responses to requests sent before the latest page-1 reset. The
 * bottom layout's visibility is the end-of-list flag for onLoadMore.
 */
package com.dorletec.ttmall.mall.user.fragment;

import com.dorletec.common.global.AppCache;
import android.content.Context;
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
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.ttmall.mall.user.adapter.OrderListAdapter;
import com.dorletec.ttmall.mall.user.activity.MyOrder;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderListBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeLoadMoreFooterView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.ttmall.view.swipetoloadlayout.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitCommentFragmen extends Fragment  implements OnLoadMoreListener,Refreshable {
    /**
     * Hosting activity; loadOrderCounts casts it to MyOrder.
     */
    private Context context;

    private NoScrollListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout noEmptyLayout;
    /**
     * Visible after an end-of-list page or a failure, and onLoadMore sends no request while it is.
     */
    private LinearLayout loadBottomLayout;
    private SwipeToLoadLayout swipeLayout;
    private SwipeLoadMoreFooterView footerView;
    /**
     * Stays null until a non-empty list reaches updateList, which then assigns it.
     */
    private OrderListAdapter adapter;
    private List<OrderBean> orders = new ArrayList<>();
    private int page = 1;
    /**
     * Bumped by each page-1 load, and compared in the callbacks to ignore replies to older
     * requests.
     */
    private int loadGeneration;
    /**
     * Four badge counts; tab i shows orderCounts[i].
     */
    int[] orderCounts = new int[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout_order);
        listView = (NoScrollListView) view.findViewById(R.id.listview_fragment_order);
        loadBottomLayout = (LinearLayout) view.findViewById(R.id.ll_load_bottom);
        footerView = (SwipeLoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer);
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_order_empty);
        noEmptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_order_no_empty);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // Delegates to setUserVisibleHint so that a tab already visible goes through the same
        // reset as a tab switch; getView() is already non-null here, so that method does load.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * With rows, builds a new adapter over orders and replaces any earlier one; with no rows, it
     * shows the empty layout and keeps the current adapter.
     */
    private void updateList() {
        if (orders != null && orders.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            noEmptyLayout.setVisibility(View.VISIBLE);
            adapter = new OrderListAdapter(context, orders, false);
            //给listview设置适配器
            listView.setAdapter(adapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            noEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means no non-empty page has been shown yet, and loading is then left to
        // setUserVisibleHint and onViewCreated.
        if (adapter != null) {
            if (LoadingDialogUtils.dialog != null) {
                LoadingDialogUtils.dismiss();
            }
            loadBottomLayout.setVisibility(View.GONE);
            footerView.setLoadBottom(false);
            loadOrderCounts();
            orders.clear();
            page = 1;
            loadOrders(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is static in LoadingDialogUtils, so pausing closes it whatever request opened
        // it.
        if (LoadingDialogUtils.dialog != null) {
            LoadingDialogUtils.dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        // Page is raised only while the bottom layout is hidden; after an end marker or a failure,
        // load-more does nothing until a reset.
        if (loadBottomLayout.getVisibility() == View.GONE) {
            page++;
            loadOrders(false);
        }
        // The swipe indicators stop at once, while loadOrders(false) shows the loading dialog
        // instead.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing() {
        // Refresh resets as a resume does, but loadOrders gets true, so no loading dialog is
        // shown.
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        loadOrderCounts();
        orders.clear();
        page = 1;
        loadOrders(true);
    }

    // Updates the count badges on the activity's tabs
    private void loadOrderCounts() {
        // Uses the cached access token; a failed request leaves the badges as they were.
        ApiClient.getInstance().getUserCount(AppCache.accessToken).enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {
                if (response.body() != null) {
                    // Counts are read only from a body whose code is 1100.
                    if (1100 == response.body().getCode()) {
                        UserCountBean data = response.body().getData();
                        orderCounts[0] = Integer.valueOf(data.getAllorder());
                        orderCounts[1] = Integer.valueOf(data.getUnpaidorder());
                        orderCounts[2] = Integer.valueOf(data.getNoreceiveorder());
                        orderCounts[3] = Integer.valueOf(data.getNocommentorder());
                        // Each tab's custom view must contain textview_custom_tab_count, found
                        // through the MyOrder tabLayout.
                        int tabCount = ((MyOrder) context).tabLayout.getTabCount();
                        for (int i = 0; i < tabCount; i++) {
                            TextView textView = (TextView) ((MyOrder) context).tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textview_custom_tab_count);
                            textView.setVisibility(View.VISIBLE);
                            // Example: 250 shows "99+", 3 shows "3", and 0 is set and then hidden.
                            if (orderCounts[i] > 99)
                                textView.setText("99+");
                            else
                                textView.setText("" + orderCounts[i]);
                            if (orderCounts[i] == 0)
                                textView.setVisibility(View.GONE);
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
     * Sends a request for the current page; refresh false shows the loading dialog before it.
     */
    private void loadOrders(boolean refresh) {
        if(!refresh) {
            LoadingDialogUtils.show(context);
        }
        // Only a page-1 request opens a new generation, so pages loaded after it stay valid.
        if (page == 1) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        // The arguments are the access token, "4", the page number as a string and "6".
        ApiClient.getInstance().getOrderList(AppCache.accessToken, "4", "" + page, "6").enqueue(new Callback<CommonBean<OrderListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<OrderListBean>> call, Response<CommonBean<OrderListBean>> response) {
                // A response to a request issued before the latest page-1 reset is ignored, so its
                // rows are not mixed into the new list.
                if (generation != loadGeneration) {
                    return;
                }
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                if (response.body() != null) {
                    if (1100 == response.body().getCode()) {
                        List<OrderBean> list = response.body().getData().getList();
                        if (list != null) {
                            // Rows are appended; orders was cleared by the caller that reset page
                            // to 1.
                            orders.addAll(list);
                        }
                        // An empty page after earlier results means the end of the list
                        if (list == null || list.size() == 0) {
                            // With orders still empty, the bottom layout stays hidden and the
                            // empty placeholder is shown instead.
                            if (orders.size() != 0) {
                                loadBottomLayout.setVisibility(View.VISIBLE);
                                footerView.setLoadBottom(true);
                            }
                        }
                    }
                }
                // While the tab is visible, updateList runs first, so a non-empty result gets a
                // fresh adapter; the branch below then sees a non-null adapter and calls setData.
                if (getUserVisibleHint()) {
                    updateList();
                }
                // Runs even for a null body or a code other than 1100, so the swipe indicators
                // always stop.
                if(adapter == null) {
                    updateList();
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setRefreshing(false);
                }else {
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setRefreshing(false);
                    adapter.setData(orders);
                }
            }

            @Override
            public void onFailure(Call<CommonBean<OrderListBean>> call, Throwable t) {
                if (generation != loadGeneration) {
                    return;
                }
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                // On failure the view is rebuilt from the rows held so far.
                updateList();
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
                // Showing the bottom layout stops load-more until the next resume, refresh or tab
                // switch.
                loadBottomLayout.setVisibility(View.VISIBLE);
                footerView.setLoadBottom(true);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            if (LoadingDialogUtils.dialog != null) {
                LoadingDialogUtils.dismiss();
            }
            loadBottomLayout.setVisibility(View.GONE);
            footerView.setLoadBottom(false);
            loadOrderCounts();
            orders.clear();
            page = 1;
            loadOrders(false);
        }
    }
}
