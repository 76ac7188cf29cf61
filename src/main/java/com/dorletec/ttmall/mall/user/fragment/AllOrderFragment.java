/*
 * Shows the user's paged order list, requested with "1" as the second argument of getOrderList,
 * and keeps the count badges on the hosting MyOrder activity's tabs current. Each onResume,
 * pull-to-refresh or order change resets orders and page to 1 and calls loadOrders, while
 * load-more raises page and appends to orders. loadOrders shares orders, page and loadGeneration
 * with its Retrofit callbacks, and each page-1 request bumps the generation so that callbacks from
 * older requests are ignored. The first non-empty result builds the adapter through updateList,
 * and later results go through adapter.setData.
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

/**
 * Acts as both the load-more and the refresh listener of the swipe layout; onViewCreated registers
 * it for both.
 */
public class AllOrderFragment extends Fragment  implements OnLoadMoreListener,Refreshable  {

    /**
     * Hosting activity, set in onViewCreated; loadOrderCounts casts it to MyOrder, so the fragment
     * must be hosted by that activity.
     */
    private Context context;

    private NoScrollListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout noEmptyLayout;
    /**
     * A visible bottom layout means an empty page came back after earlier results, or a request
     * failed; onLoadMore reads it to decide whether to fetch another page.
     */
    private LinearLayout loadBottomLayout;
    private SwipeToLoadLayout swipeLayout;
    private SwipeLoadMoreFooterView footerView;
    /**
     * Stays null until updateList runs with a non-empty orders list; loadOrders uses this null
     * check to choose between building the adapter and calling setData.
     */
    private OrderListAdapter adapter;
    /**
     * Accumulates every accepted page in order; it is cleared before each page-1 load and is the
     * same list handed to the adapter.
     */
    private List<OrderBean> orders = new ArrayList<>();
    /**
     * 1-based page number sent to getOrderList; reset to 1 on resume, refresh and order change,
     * and raised by onLoadMore.
     */
    private int page = 1;
    /**
     * Incremented once per page-1 load; each request captures the value, and its callback returns
     * early if the value has moved on. For example, page 2 is sent under generation 3, then a
     * refresh raises it to 4, and the late page-2 response sees 3 != 4 and does not add stale rows
     * to the cleared list.
     */
    private int loadGeneration;
    /**
     * Badge counts for the activity's tabs, filled by loadOrderCounts in the order of the four
     * UserCountBean getters; tab i shows orderCounts[i].
     */
    int[] orderCounts = new int[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout_order);

        listView = (NoScrollListView) view.findViewById(R.id.listview_fragment_order);
        loadBottomLayout = (LinearLayout) view.findViewById(R.id.ll_load_bottom);
        footerView = (SwipeLoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer);
        // Starts with the end marker hidden, so the first onLoadMore is allowed to request page 2.
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_order_empty);
        noEmptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_order_no_empty);
        // Both callbacks come back to this fragment, as onLoadMore and startRefreshing.
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * Chooses between the list and the empty placeholder based on orders; adapter stays null while
     * orders is empty.
     */
    private void updateList() {
        if (orders != null && orders.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            noEmptyLayout.setVisibility(View.VISIBLE);
            // The adapter receives the orders list itself, so rows appended later by loadOrders
            // reach it through setData.
            adapter = new OrderListAdapter(context, orders, true);
            //给listview设置适配器
            listView.setAdapter(adapter);
            adapter.setOnOrderChangeListener(new OrderListAdapter.OrderChangeListener() {
                @Override
                public void onOrderChanged(boolean refresh) {
                    // An order change with refresh true reloads the badges and the list from page
                    // 1, with the loading dialog shown because loadOrders gets false.
                    if (refresh) {
                        loadOrderCounts();
                        orders.clear();
                        page = 1;
                        loadOrders(false);
                    }
                }
            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            noEmptyLayout.setVisibility(View.GONE);
        }
    }

    // Updates the count badges on the activity's tabs
    private void loadOrderCounts() {
        // Runs asynchronously with the cached access token; on failure the callback does nothing,
        // so the badges keep their earlier text.
        ApiClient.getInstance().getUserCount(AppCache.accessToken).enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {
                if (response.body() != null) {
                    // Only a body carrying code 1100 updates the counts; any other code leaves the
                    // badges as they were.
                    if (1100 == response.body().getCode()) {
                        UserCountBean data = response.body().getData();
                        orderCounts[0] = Integer.valueOf(data.getAllorder());
                        orderCounts[1] = Integer.valueOf(data.getUnpaidorder());
                        orderCounts[2] = Integer.valueOf(data.getNoreceiveorder());
                        orderCounts[3] = Integer.valueOf(data.getNocommentorder());
                        // The context is cast to MyOrder to reach its tabLayout, and each tab's
                        // custom view must contain textview_custom_tab_count.
                        int tabCount = ((MyOrder) context).tabLayout.getTabCount();
                        for (int i = 0; i < tabCount; i++) {
                            TextView textView = (TextView) ((MyOrder) context).tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textview_custom_tab_count);
                            textView.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped in the text, so 150 shows "99+" and 42
                            // shows "42".
                            if (orderCounts[i] > 99)
                                textView.setText("99+");
                            else
                                textView.setText("" + orderCounts[i]);
                            // The text is set first and then hidden for zero, so a tab with no
                            // orders shows no badge at all.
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

    @Override
    public void onResume() {
        super.onResume();
        // Closes any dialog left open by an earlier load before loadOrders opens another.
        if (LoadingDialogUtils.dialog != null) {
            LoadingDialogUtils.dismiss();
        }
        // Each resume reloads from scratch: the end marker is cleared, the counts are fetched
        // again and orders restarts at page 1.
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        loadOrderCounts();
        orders.clear();
        page = 1;
        loadOrders(false);
    }

    @Override
    public void onPause() {
        // Closes the shared loading dialog when the fragment pauses, so it does not stay on screen
        // while this fragment is not in the foreground.
        super.onPause();
        if (LoadingDialogUtils.dialog != null) {
            LoadingDialogUtils.dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        // A visible bottom layout blocks paging: after an end-of-list page or a failure, page
        // stays as it is and no request is sent until a resume or refresh hides the layout again.
        if (loadBottomLayout.getVisibility() == View.GONE) {
            page++;
            loadOrders(false);
        }
        // The swipe layout's indicators stop at once; progress for the new page is shown by the
        // dialog that loadOrders opens, since refresh is false.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing() {
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        loadOrderCounts();
        orders.clear();
        page = 1;
        loadOrders(true);
    }

    /**
     * Requests the current page and merges it into orders in the callback; with refresh false the
     * loading dialog is shown first.
     */
    private void loadOrders(boolean refresh) {
        if(!refresh) {
            LoadingDialogUtils.show(context);
        }
        // Only a page-1 load starts a new generation, so later pages of the same run stay valid,
        // while anything sent before the reset is dropped.
        if (page == 1) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        // The arguments are the access token, "1", the page number as a string and "6"; the
        // callbacks run once the request finishes.
        ApiClient.getInstance().getOrderList(AppCache.accessToken, "1", "" + page, "6").enqueue(new Callback<CommonBean<OrderListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<OrderListBean>> call, Response<CommonBean<OrderListBean>> response) {
                if (generation != loadGeneration) {
                    return;
                }
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                if (response.body() != null) {
                    if (1100 == response.body().getCode()) {
                        // Rows are appended and never replaced; whichever caller reset page to 1
                        // had already cleared orders.
                        List<OrderBean> list = response.body().getData().getList();
                        if (list != null) {
                            orders.addAll(list);
                        }
                        // An empty page after earlier results means the end of the list
                        if (list == null || list.size() == 0) {
                            // An empty first page leaves the bottom layout hidden, so the empty
                            // placeholder is shown instead of an end marker.
                            if (orders.size() != 0) {
                                loadBottomLayout.setVisibility(View.VISIBLE);
                                footerView.setLoadBottom(true);
                            }
                        }
                    }
                }
                // Reached even when the body is null or the code is not 1100, so the view is
                // always redrawn from the current orders and the indicators are always stopped.
                if(adapter == null) {
                    updateList();
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setRefreshing(false);
                }else {
                    if (orders != null && orders.size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        noEmptyLayout.setVisibility(View.VISIBLE);
                        adapter.setData(orders);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        noEmptyLayout.setVisibility(View.GONE);
                    }
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setRefreshing(false);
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
                // On failure the list is redrawn from whatever orders already holds.
                updateList();
                // Showing the bottom layout here also stops onLoadMore from paging until the next
                // reset.
                loadBottomLayout.setVisibility(View.VISIBLE);
                footerView.setLoadBottom(true);
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
