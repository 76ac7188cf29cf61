/*
 * Shows a paged list of orders fetched through ApiClient and updates the count badges on the
 * hosting MyOrder activity's tabs. onResume and a pull-to-refresh both clear the list, bump
 * listGeneration, reset to page 1 and reload. Load-more only advances the page while the bottom
 * "no more" marker is hidden. Each loadOrders callback compares its captured generation with
 * listGeneration, so pages from requests sent before a reset never land in the new list. The first
 * non-empty response builds the adapter through showList, and later ones hand the same orders list
 * to adapter.updateData.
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
import com.dorletec.ttmall.view.swipetoloadlayout.OnLoadMoreListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeLoadMoreFooterView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Function:订单界面fragment
 */
public class WaitPayFragment extends Fragment implements OnLoadMoreListener,Refreshable {

    /**
     * Set from getActivity in onViewCreated; loadOrderCounts casts it to MyOrder, so this fragment
     * must be hosted by that activity.
     */
    private Context activity;
    private SwipeToLoadLayout swipeLayout;
    private NoScrollListView listView;
    private OrderListAdapter adapter;
    /**
     * Owned here and shared with the adapter; it is cleared on every reset and appended to by each
     * accepted page.
     */
    private List<OrderBean> orders = new ArrayList<OrderBean>();
    /**
     * One-based page sent with each order request; it goes back to 1 on every reset and is
     * advanced only by onLoadMore.
     */
    private int page = 1;
    /**
     * Bumped whenever orders is cleared, so responses to requests made before that are dropped.
     */
    private int listGeneration = 0;
    private LinearLayout loadBottomLayout;
    private SwipeLoadMoreFooterView footerView;
    private LinearLayout emptyLayout;
    private LinearLayout noEmptyLayout;

    //tab上方小红点显示，此数组用于存储请求到的各种data
    int[] orderCounts = new int[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout_order);
        listView = (NoScrollListView) view.findViewById(R.id.listview_fragment_order);
        loadBottomLayout = (LinearLayout) view.findViewById(R.id.ll_load_bottom);
        footerView = (SwipeLoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer);
        // The bottom marker doubles as the end-of-list flag read by onLoadMore, so it must start
        // hidden or no further page would be requested.
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_order_empty);
        noEmptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_order_no_empty);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * 显示列表
     */
    private void showList(){
        if (orders == null || orders.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            noEmptyLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            noEmptyLayout.setVisibility(View.VISIBLE);
            // A new adapter wraps the shared orders list on each non-empty call; an empty list
            // shows the empty layout instead.
            adapter = new OrderListAdapter(activity,orders,false);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //防止进度条一直显示
        if( LoadingDialogUtils.dialog != null) {
            // Closes any dialog left open by an earlier request before the reload below may show
            // it again.
            LoadingDialogUtils.dismiss();
        }
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        loadOrderCounts();
        orders.clear();
        // Responses still pending from before this point now carry an older generation and are
        // dropped.
        listGeneration++;
        page = 1;
        loadOrders(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        //防止进度条一直显示
        if( LoadingDialogUtils.dialog != null) {
            LoadingDialogUtils.dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        // A visible marker means the last page came back empty or a request failed; no further
        // page is asked for until a reset hides it.
        if (loadBottomLayout.getVisibility() == View.GONE) {
            page++;
            loadOrders(false);
        }
        // The swipe indicators stop at once, and this page's progress shows through the loading
        // dialog that loadOrders(false) opens.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing() {
        loadBottomLayout.setVisibility(View.GONE);
        footerView.setLoadBottom(false);
        loadOrderCounts();
        orders.clear();
        listGeneration++;
        page = 1;
        // Passing true skips the loading dialog for a pull-to-refresh.
        loadOrders(true);
    }

    /**
     * 请求订单tab上方显示数字的接口
     */
    private void loadOrderCounts(){
        // Counts are fetched independently of the order list and are not checked against
        // listGeneration.
        Call<CommonBean<UserCountBean>> call = ApiClient.getService().getUserCount(AppCache.extraToken);
        call.enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {
                // Badges change only for a non-null body whose code is 1100; failures and other
                // codes leave the old badges in place.
                if (response.body() != null && 1100 == response.body().getCode()){
                    UserCountBean countBean = response.body().getData();
                    //tab对应的数量顺序：全部，代付款，待收货，待评价
                    orderCounts[0] = Integer.valueOf(countBean.getAllorder());
                    // The loop below reads orderCounts[i] for tab i, so these slots follow the tab
                    // positions.
                    orderCounts[1] = Integer.valueOf(countBean.getUnpaidorder());
                    orderCounts[2] = Integer.valueOf(countBean.getNoreceiveorder());
                    orderCounts[3] = Integer.valueOf(countBean.getNocommentorder());
                    int count = ((MyOrder)activity).tabLayout.getTabCount();
                    for (int i = 0; i < count; i++){
                        TextView textView = (TextView) ((MyOrder)activity).tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textview_custom_tab_count);
                        textView.setVisibility(View.VISIBLE);
                        // For example 150 shows "99+", 7 shows "7", and 0 sets the text but then
                        // hides the badge.
                        if (orderCounts[i] > 99){
                            textView.setText("99+");
                        }else{
                            textView.setText("" + orderCounts[i]);
                        }
                        if (orderCounts[i] == 0){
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
     * 加载订单数据
     * param 1:用户id
     * param 2:订单类型
     * param 3:开始页码
     * param 4:每页条数
     */
    private void loadOrders(boolean refresh){
        if (!refresh) {
            LoadingDialogUtils.show(activity);
        }
        // Captures the generation current at send time; both callbacks compare it with
        // listGeneration.
        final int generation = listGeneration;
        // The current page is sent as a string together with the fixed values "2" and "6".
        ApiClient.getService().getOrderList(AppCache.extraToken, "2", "" + page, "6").enqueue(new Callback<CommonBean<OrderListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<OrderListBean>> call, Response<CommonBean<OrderListBean>> response) {
                // Example: onResume sends a request with generation 1, then a refresh bumps it to
                // 2; the first response sees 1 != 2 and returns without touching orders.
                if (generation != listGeneration) {
                    return;
                }
                // The dialog is dismissed before the body is checked, so it closes on any
                // current response.
                if( LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                // A missing body or another code adds nothing, but the indicators and layouts
                // below are still updated.
                if (response.body() != null && 1100 == response.body().getCode()){
                    List<OrderBean> list = response.body().getData().getList();
                    if (list != null) {
                        orders.addAll(list);
                    }
                    // An empty page after earlier pages marks the end of the list; an empty first
                    // page leaves the marker hidden so the empty layout shows instead.
                    if (list == null || list.size() == 0) {
                        if (orders.size() != 0){
                            loadBottomLayout.setVisibility(View.VISIBLE);
                            footerView.setLoadBottom(true);
                        }
                    }
                }
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
                // The adapter exists only after a non-empty showList, so until then showList
                // decides between the empty and list layouts.
                if (adapter == null){
                    showList();
                }else{
                    // Applies the same visibility rule as showList without recreating the adapter.
                    emptyLayout.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
                    noEmptyLayout.setVisibility(orders.size() == 0 ? View.GONE : View.VISIBLE);
                    adapter.updateData(orders);
                }
            }

            @Override
            public void onFailure(Call<CommonBean<OrderListBean>> call, Throwable t) {
                if (generation != listGeneration) {
                    return;
                }
                if( LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                // Builds the adapter over whatever orders already holds, or shows the empty
                // layout.
                showList();
                // Showing the marker after a failure also makes onLoadMore stop requesting pages
                // until a resume or refresh hides it.
                loadBottomLayout.setVisibility(View.VISIBLE);
                footerView.setLoadBottom(true);
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
