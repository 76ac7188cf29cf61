/*
 * Shows the user's refund records as a paged list with pull-to-refresh and load-more, and handles
 * the confirm-receipt and delete actions raised by the list adapter. loadOrders requests one page
 * and passes a successful response to showOrders, which either replaces or extends the shared
 * orders list and switches between the list and the empty view. The orders list and pageIndex are
 * the shared state: the delete, confirm and activity-result paths all edit orders in place, by
 * position or by settlement id, and then push it back to the adapter. onCreate must run initViews
 * before initHeader and loadOrders, because both use the views it looks up.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.adapter.OrderAdapter;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderListBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;
import com.dorletec.ttmall.view.recyclerview.divider.RecyclerDivider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户中心-退款列表
 */
public class ReturnListActivity extends BaseActivity implements View.OnClickListener, OrderAdapter.OrderActionListener {
    private Activity activity;
    
    private ImageView backIcon; // 返回
    private TextView titleText; // 标题
    private TextView rightText; // 右上角
    private AutoLoadRecyclerView orderList; // 列表
    private LinearLayout emptyView; // 空视图
    private LinearLayout goodsListView; // 列表
    
    /**
     * Null until the first successful fresh load. A fresh load replaces it with the response list,
     * a load-more appends to it, and the click and result handlers edit it in place by position or
     * id.
     */
    private ArrayList<OrderBean> orders = null; // 订单列表
    private OrderAdapter adapter;
    /**
     * Sent as the last argument of the return-orders request; nothing in this screen changes it.
     */
    private String status = "6";
    /**
     * The page being requested, starting at 1. A fresh load resets it and a load-more advances it
     * before sending, so it always matches the request in flight; a failed load-more steps it back.
     */
    private int pageIndex = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_list);
        activity = this;
        initViews();
        initHeader();
        loadOrders(false);
        bindListeners();
    }
    
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        rightText = (TextView) findViewById(R.id.tv_header_right);
        orderList = (AutoLoadRecyclerView) findViewById(R.id.lv_sold_list);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        goodsListView = (LinearLayout) findViewById(R.id.ll_goods_list);
        // 设置布局管理器
        orderList.setLayoutManager(new WZMLinearLayoutManager());
        //添加分隔线
        orderList.addDivider(new RecyclerDivider(activity, R.color.main_bg));
    }
    
    // 初始化头部
    private void initHeader() {
        rightText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("退款记录");
        rightText.setText("说明");
    }
    
    // 加载订单数据
    private void loadOrders(final boolean hasMore) {
        // A fresh load shows the blocking loading dialog and restarts at page 1. A load-more only
        // advances the page, so it runs without a dialog.
        if (hasMore) {
            pageIndex++;
        } else {
            LoadingDialogUtils.show(activity);
            pageIndex = 1;
        }
        // The first argument is a fixed "6" and the last is the status field, which also holds
        // "6"; only the page number varies between calls.
        ApiClient.getInstance().getReturnOrders("6", String.valueOf(pageIndex), status).enqueue(new Callback<CommonBean<OrderListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<OrderListBean>> call, Response<CommonBean<OrderListBean>> response) {
                LoadingDialogUtils.dismiss();
                // Only code 1100 counts as success. Any other code or an empty body switches a
                // fresh load to the empty view; a failed load-more keeps the orders shown and
                // steps the page back, so the next load-more asks for the same page again.
                if (response.body() != null && 1100 == response.body().getCode()) {
                    showOrders(response.body(), hasMore);
                } else if (!hasMore) {
                    showEmpty();
                } else {
                    pageIndex--;
                }
            }
            
            @Override
            public void onFailure(Call<CommonBean<OrderListBean>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                if (!hasMore) {
                    showEmpty();
                } else {
                    pageIndex--;
                }
            }
        });
    }
    
    // 显示订单列表
    private void showOrders(CommonBean<OrderListBean> response, boolean hasMore) {
        // The response list is cast to ArrayList. On a fresh load it becomes the orders list
        // itself, so later appends and removals act on that same object.
        ArrayList<OrderBean> newOrders = (ArrayList<OrderBean>) response.getData().getList();
        // There are three cases. A fresh load takes the new page as it is, even if it is null or
        // empty. A load-more with items appends them. A load-more with nothing tells the list
        // there are no more pages, so it stops asking. For example, after two pages of ten items,
        // an empty page 3 leaves twenty orders shown and sets no-more.
        if (!hasMore) {
            orders = newOrders;
        } else if (newOrders != null && newOrders.size() > 0) {
            orders.addAll(newOrders);
        } else {
            orderList.setNoMore(true);
        }
        LogUtils.debug("集合", (orders != null ? orders.size() : 0) + "");
        // A null or empty list after the merge falls back to the empty view instead of the list.
        if (orders == null || orders.size() <= 0) {
            showEmpty();
        } else {
            showList();
            // The adapter is built once, on the first non-empty result, and is fed the updated
            // list afterwards. The listener is reattached every time so that adapter clicks reach
            // onConfirmClick and onDeleteClick.
            if (adapter == null) {
                adapter = new OrderAdapter(activity, orders);
                orderList.setAdapter(adapter);
            } else {
                adapter.updateData(orders);
            }
            adapter.setListener(this);
        }
    }
    
    // 没有数据
    private void showEmpty() {
        goodsListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    
    //显示列表
    private void showList() {
        goodsListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }
    
    // 绑定事件
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // A pull-to-refresh with network reloads page 1 and clears the no-more flag so load-more
        // works again. The spinner is closed after a fixed two seconds, not when the response
        // arrives. Without network it shows a toast and closes the spinner only once an adapter
        // exists.
        orderList.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadOrders(false);
                    orderList.setNoMore(false);
                    orderList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderList.refreshComplete();
                        }
                    }, 2000);
                } else {
                    ToastUtils.showToast(activity, "网络异常");
                    if (adapter != null) {
                        orderList.refreshComplete();
                    }
                }
            }
        });
        orderList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int count) {
                // Load-more runs only when there is network. The footer is marked complete right
                // after the request is queued, and the results are applied later by showOrders.
                // Without network nothing is requested and pageIndex is unchanged.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadOrders(true);
                    orderList.loadMoreComplete();
                }
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.tv_header_right:
                // The right-hand header text opens the explanation screen.
                startActivity(new Intent(activity, IntroductionDialog.class));
                break;
        }
    }
    
    @Override
    public void onConfirmClick(String orderid, int id) {
        confirmOrder(orderid, id);
    }
    
    /**
     * id is the item's position in orders. On code 1100 the item at that position is removed if
     * the position is still in range, the empty view is shown when no items remain, and the
     * adapter gets the shortened list. Any other code shows the server's msg as a toast.
     */
    @Override
    public void onDeleteClick(String orderid, final int id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("orderid", orderid);
            LoadingDialogUtils.show(activity);
            // The order id goes both in the JSON body and as a separate call argument.
            ApiClient.getService().deleteOrder(obj, orderid).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                if (orders != null && orders.size() > id) {
                                    orders.remove(id);
                                }
                                if (orders != null && orders.size() == 0) {
                                    showEmpty();
                                }
                                adapter.updateData(orders);
                            } else {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(activity, "网络异常!删除订单失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // 确认收货
    private void confirmOrder(final String orderId, final int position) {
        // position indexes orders. On code 1100 the server's message is shown, and only that
        // order's status is set locally to "60" before the adapter is refreshed, without reloading
        // the page. Unlike delete, this request shows no loading dialog.
        try {
            JSONObject object = new JSONObject();
            object.put("ordersettlementid", orderId);
            ApiClient.getService().confirmReceipt(object, orderId).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                                orders.get(position).setOrderstatus("60");
                                adapter.updateData(orders);
                            } else {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    ToastUtils.showToast(activity, "网络异常!确认收货失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 1111 with result code 1112 and a data intent, the same result code
        // and "orderBean" extra that ReturnMoney sets. Orders are matched on ordersettlementid,
        // and entries with an empty id never match. When the "delete" flag is set the match is
        // removed; otherwise its status, id-card flag and goods are copied from the returned bean.
        if (requestCode == 1111 && resultCode == 1112 && data != null) {
            OrderBean orderBean = (OrderBean) data.getSerializableExtra("orderBean");
            boolean delete = data.getBooleanExtra("delete", false);
            String orderID = orderBean != null ? orderBean.getOrdersettlementid() : null;
            if (orderID != null && orders != null && orders.size() > 0) {
                for (int i = 0; i < orders.size(); i++) {
                    OrderBean bean = orders.get(i);
                    if (CommonUtils.isNotEmpty(bean.getOrdersettlementid()) && bean.getOrdersettlementid().equals(orderID)) {
                        if (delete) {
                            orders.remove(i);
                        } else {
                            bean.setOrderstatus(orderBean.getOrderstatus());
                            bean.setNeedidcard(orderBean.getNeedidcard());
                            bean.setGoods(orderBean.getGoods());
                        }
                    }
                }
                if (adapter != null) adapter.updateData(orders);
                // Removing the last order leaves the list empty, so the empty view replaces the
                // list here.
                if (orders.size() == 0) showEmpty();
            }
        }
    }
}
