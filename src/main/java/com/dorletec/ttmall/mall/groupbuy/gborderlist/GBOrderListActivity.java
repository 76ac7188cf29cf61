/*
 * Group-buy order list screen: a header, five tabs (all, awaiting payment, awaiting group,
 * awaiting shipment, awaiting receipt) and a ViewPager with one fragment per tab. A
 * GBOrderListPresenter is given those fragments and drives them. The activity implements
 * GBOrderListView, so the presenter calls back to label tabs with counts and to open the detail,
 * checkout, ID card, comment or share screens. The current type is reloaded on a
 * "gb_goods_details_refresh" broadcast, on result 1112 from screens started with request 1111, and
 * on resume after checkout. With no network at start, only the retry panel is shown until a reload
 * succeeds.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderlist;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.groupbuy.gborderdetails.GBOrderDetailsActivity;
import com.dorletec.ttmall.mall.groupbuy.gborderlist.view.GBOrderListView;
import com.dorletec.ttmall.mall.groupbuy.gborderlist.model.GBOrderListInfoBean;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.shopping.activity.CheckOutVer2;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.ttmall.mall.shopping.bean.SubmitOrderId;
import com.dorletec.ttmall.mall.user.adapter.OrderPagerAdapter;
import com.dorletec.ttmall.mall.user.activity.CommentDone;
import com.dorletec.order.comment.CommentEditActivity;
import com.dorletec.ttmall.mall.user.activity.UserIDCard;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购订单列表页
 */

public class GBOrderListActivity extends BaseActivity implements GBOrderListView {
    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_header_right_icon)
    ImageView ivHeaderRightIcon;
    @BindView(R.id.gb_order_tabs)
    TabLayout gbOrderTabs;
    @BindView(R.id.vp_order_content)
    ViewPager vpOrderContent;
    @BindView(R.id.ll_gb_order_list_parent)
    LinearLayout llGbOrderListParent;
    @BindView(R.id.tab_divider)
    View tabDivider;
    @BindView(R.id.tv_reload)
    TextView tvReload;
    @BindView(R.id.ll_unnormal)
    LinearLayout llUnnormal;

    /**
     * Titles in the same order as the fragments and the count list, so index i means the same tab
     * everywhere.
     */
    private List<String> tabTitles;
    private GBOrderListPresenter presenter;
    private GBOrderListFragAll orderFragAll;
    private GBOrderListFragWaitPay waitPayFrag;
    private GBOrderListFragWaitGb waitGroupFrag;
    private GBOrderListFragWaitSend waitSendFrag;
    private GBOrderListFragWaitReceive waitReceiveFrag;
    /**
     * Help page address from the count response; the right header icon opens it.
     */
    private String h5Url;
    /**
     * Set true only by openCheckOut, so onResume reloads only after coming back from checkout.
     * Every other launcher clears it.
     */
    private boolean needRefresh = false;
    /**
     * Stays null while the offline panel is shown, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_order_list);
        ButterKnife.bind(this);

        setupHeader();

        // Tabs, pager and presenter are built only when the network is up at creation; otherwise
        // the retry button must call showContent later.
        if(NetworkUtils.isNetworkAvailable(this)) {
            showContent();
        } else {
            gbOrderTabs.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
            vpOrderContent.setVisibility(View.GONE);
            llUnnormal.setVisibility(View.VISIBLE);
        }
    }

    private void showContent() {
        gbOrderTabs.setVisibility(View.VISIBLE);
        tabDivider.setVisibility(View.VISIBLE);
        vpOrderContent.setVisibility(View.VISIBLE);
        llUnnormal.setVisibility(View.GONE);

        // Must run before the presenter is built, because the presenter receives the fragment
        // fields that are assigned here; swapping the order would pass nulls.
        setupTabsAndPager();
        presenter = new GBOrderListPresenter(this, orderFragAll, waitPayFrag, waitGroupFrag, waitSendFrag, waitReceiveFrag);
        presenter.init();

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads whichever type is current, so a broadcast refreshes the visible list
                // rather than returning to the first tab.
                presenter.loadOrders(false, true, presenter.getCurrentType());
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gb_goods_details_refresh");
        registerReceiver(refreshReceiver, intentFilter);

        setupListeners();
    }

    private void setupListeners() {
        vpOrderContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < gbOrderTabs.getTabCount(); i++) {
                    if (position == i) {
                        TabLayout.Tab tab = gbOrderTabs.getTabAt(i);
                        if (tab == null) {
                            return;
                        }
                        View view = tab.getCustomView();
                        if (view == null) return;
                        TextView tabs = view.findViewById(R.id.textview_custom_tab_name);
                        tabs.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
                    } else {
                        TabLayout.Tab tab = gbOrderTabs.getTabAt(i);
                        if (tab == null) return;
                        View view = tab.getCustomView();
                        if (view == null) return;
                        TextView tabs = view.findViewById(R.id.textview_custom_tab_name);
                        tabs.setTextColor(getResources().getColor(R.color.gb_common_gray));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        gbOrderTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the position from the TabLayout rather than the tab argument; both point
                // to the same tab once selection has changed.
                vpOrderContent.setCurrentItem(gbOrderTabs.getSelectedTabPosition(), true);

                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView tabName = tabView.findViewById(R.id.textview_custom_tab_name);
                    tabName.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView tabName = tabView.findViewById(R.id.textview_custom_tab_name);
                    tabName.setTextColor(getResources().getColor(R.color.gb_common_gray));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are needed. needRefresh is set only by the checkout launch, and
        // TTApp.needRefreshOrder is the app-wide flag. The presenter is null if content was never
        // shown.
        if (needRefresh) {
            if (TTApp.needRefreshOrder && presenter != null) presenter.loadOrders(false, true, presenter.getCurrentType());
        }
    }

    private void setupTabsAndPager() {
        tabTitles = new ArrayList<>();
        // The order here must match the fragments below and the counts in updateTabCounts.
        tabTitles.add("全部");
        tabTitles.add("待付款");
        tabTitles.add("待成团");
        tabTitles.add("待发货");
        tabTitles.add("待收货");

        List<Fragment> fragments = new ArrayList<>();
        orderFragAll = new GBOrderListFragAll();
        waitPayFrag = new GBOrderListFragWaitPay();
        waitGroupFrag = new GBOrderListFragWaitGb();
        waitSendFrag = new GBOrderListFragWaitSend();
        waitReceiveFrag = new GBOrderListFragWaitReceive();
        fragments.add(orderFragAll);
        fragments.add(waitPayFrag);
        fragments.add(waitGroupFrag);
        fragments.add(waitSendFrag);
        fragments.add(waitReceiveFrag);

        gbOrderTabs.setTabMode(TabLayout.MODE_FIXED);
        vpOrderContent.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), fragments));
        // Creates one tab per adapter page. The custom title and count views are attached later by
        // initTabViews or updateTabCounts.
        gbOrderTabs.setupWithViewPager(vpOrderContent);
        CommonUtils.setTabPadding(gbOrderTabs, 10, 10);
    }

    private void setupHeader() {
        tvHeaderTitle.setText("我的拼团订单");
        tvHeaderTitle.setVisibility(View.VISIBLE);

        ivHeaderRightIcon.setImageResource(R.mipmap.ic_wenhao_black);
        ivHeaderRightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public RxAppCompatActivity getRxActivity() {
        return this;
    }

    @Override
    public void initTabViews() {
        int tabCount = gbOrderTabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            TextView tabName = tabView.findViewById(R.id.textview_custom_tab_name);
            TextView tabCountText = tabView.findViewById(R.id.textview_custom_tab_count);
            tabName.setText(tabTitles.get(i));
            tabCountText.setVisibility(View.GONE);
            TabLayout.Tab tab = gbOrderTabs.getTabAt(i);
            if (tab != null) tab.setCustomView(tabView);
        }
        TabLayout.Tab firstTab = gbOrderTabs.getTabAt(0);
        if (firstTab == null) return;
        View firstView = firstTab.getCustomView();
        if (firstView == null) return;
        TextView tabName = firstView.findViewById(R.id.textview_custom_tab_name);
        if (firstTab.isSelected()) {
            tabName.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
        } else {
            tabName.setTextColor(getResources().getColor(R.color.gb_common_gray));
        }
    }

    @Override
    public void updateTabCounts(GBOrderListInfoBean infoBean) {
        // With no count data, fall back to plain titles so the tabs still have custom views.
        if (infoBean == null) {
            initTabViews();
            return;
        }
        h5Url = infoBean.getH5infourl();
        List<String> tabCounts = new ArrayList<>();
        // Missing counts become "0"; a non-empty "0" still shows as a visible badge on tabs after
        // the first.
        tabCounts.add(CommonUtils.isNotEmpty(infoBean.getAllorder()) ? infoBean.getAllorder() : "0");
        tabCounts.add(CommonUtils.isNotEmpty(infoBean.getUnpaidorder()) ? infoBean.getUnpaidorder() : "0");
        tabCounts.add(CommonUtils.isNotEmpty(infoBean.getWaitgrouporder()) ? infoBean.getWaitgrouporder() : "0");
        tabCounts.add(CommonUtils.isNotEmpty(infoBean.getWaitsendorder()) ? infoBean.getWaitsendorder() : "0");
        tabCounts.add(CommonUtils.isNotEmpty(infoBean.getWaitreceiveorder()) ? infoBean.getWaitreceiveorder() : "0");

        int tabCount = gbOrderTabs.getTabCount();
        // Reuses an existing custom view when there is one and inflates a fresh one otherwise.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = gbOrderTabs.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view != null) {
                    bindTabView(view, tabCounts, i);
                } else {
                    View newView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                    bindTabView(newView, tabCounts, i);
                }
            } else {
                View newView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                bindTabView(newView, tabCounts, i);

            }
        }

        // As in initTabViews, only the first tab is recoloured here, because its rebuilt view may
        // be the selected one.
        TabLayout.Tab firstTab = gbOrderTabs.getTabAt(0);
        if (firstTab == null) return;
        View firstView = firstTab.getCustomView();
        if (firstView == null) return;
        TextView tabName = firstView.findViewById(R.id.textview_custom_tab_name);
        if (firstTab.isSelected()) {
            tabName.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name));
        } else {
            tabName.setTextColor(getResources().getColor(R.color.gb_common_gray));
        }
    }

    private void bindTabView(View view, List<String> tabCounts, int i) {
        TextView tabName = view.findViewById(R.id.textview_custom_tab_name);
        TextView tabCountText = view.findViewById(R.id.textview_custom_tab_count);
        tabName.setText(tabTitles.get(i));
        String count = tabCounts.get(i);
        // The badge is hidden for the "all" tab (index 0), whatever its count. Other tabs cap the
        // badge at "99+": for example "150" shows "99+" and "7" shows "7". A non-numeric count
        // hides the badge.
        if (CommonUtils.isNotEmpty(count)) {
            tabCountText.setVisibility(View.VISIBLE);
            if (i == 0) {
                tabCountText.setVisibility(View.GONE);
            } else {
                tabCountText.setVisibility(View.VISIBLE);
                try {
                    if (Integer.parseInt(count) > 99) {
                        tabCountText.setText("99+");
                    } else {
                        tabCountText.setText(count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tabCountText.setVisibility(View.GONE);
                }
            }
        } else {
            tabCountText.setVisibility(View.GONE);
        }
        TabLayout.Tab tab = gbOrderTabs.getTabAt(i);
        // Reattaches the view so a freshly inflated view actually becomes the tab's custom view.
        if (tab != null) tab.setCustomView(view);
    }

    @Override
    public void openOrderDetail(OrderBean orderBean) {
        needRefresh = false;
        Intent intent = new Intent(GBOrderListActivity.this, GBOrderDetailsActivity.class);
        intent.putExtra("orderID", orderBean.getOrdersettlementid());
        intent.putExtra("orderBean", orderBean);
        // Request 1111 lets onActivityResult reload the list when the details screen answers with
        // 1112.
        startActivityForResult(intent, 1111);
    }

    @Override
    public void openCheckOut(OrderBean orderBean) {
        needRefresh = true;
        Intent intent = new Intent(this, CheckOutVer2.class);
        // Checkout takes a list of order ids. A single group-buy order is wrapped as a one-item
        // list, with source "2" and isGBBuy set.
        SubmitOrderBean submitOrderBean = new SubmitOrderBean();
        List<SubmitOrderId> list = new ArrayList<>();
        SubmitOrderId submitOrderId = new SubmitOrderId();
        submitOrderId.setOrderid(orderBean.getOrdersettlementid());
        list.add(submitOrderId);
        submitOrderBean.setList(list);
        Bundle bundle = new Bundle();
        bundle.putSerializable("submitOrderBean", submitOrderBean);
        bundle.putString("source", "2");
        intent.putExtras(bundle);
        intent.putExtra("isGBBuy", true);
        intent.putExtra("orderBean", orderBean);
        startActivityForResult(intent, 1111);
    }

    @Override
    public void openIdCard(OrderBean orderBean) {
        LogUtils.debug("执行状态", "GBOrderListActivity执行");
        needRefresh = false;
        Intent intent = new Intent(GBOrderListActivity.this, UserIDCard.class);
        intent.putExtra("orderID", orderBean.getOrdersettlementid());
        intent.putExtra("orderBean", orderBean);
        startActivityForResult(intent, 1111);
    }

    @Override
    public void openCommentEdit(OrderGoodsBean2.OrderDataItem orderGoodsBean, String orderId) {
        needRefresh = false;
        Intent intent = new Intent(GBOrderListActivity.this, CommentEditActivity.class);
        intent.putExtra("orderID", orderId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderGoods", orderGoodsBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1111);
    }

    @Override
    public void openCommentDone(OrderGoodsBean2.OrderDataItem orderGoodsBean, String orderId) {
        needRefresh = false;
        Intent intent = new Intent(GBOrderListActivity.this, CommentDone.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderGoods", orderGoodsBean);
        intent.putExtra("orderID", orderId);
        intent.putExtras(bundle);
        // Started without a request code, so returning from this screen never triggers a reload.
        startActivity(intent);
    }

    @OnClick({R.id.iv_header_back, R.id.iv_header_right_icon, R.id.tv_reload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.iv_header_right_icon:
                needRefresh = false;
                // Falls back to a fixed help page address when the count response had no URL.
                if (!CommonUtils.isNotEmpty(h5Url)) h5Url = "https://m.shop.example/v/groups/fn";
                Intent intent = new Intent(GBOrderListActivity.this, ThemeActivity.class);
                intent.putExtra("ad_url", h5Url);
                intent.putExtra("gbRoles", true);
                startActivity(intent);
                break;
            case R.id.tv_reload:
                // Retry checks the network again and builds the tabs only if it is now up;
                // otherwise a toast is shown and the offline panel stays.
                if(NetworkUtils.isNetworkAvailable(this)) {
                    showContent();
                } else {
                    ToastUtils.showToast(this, "网络异常");
                }
                break;
        }
    }

    @Override
    public void showShareDialog(ShareBean shareBean) {
        needRefresh = false;
        SharePopupWindow share = new SharePopupWindow(this, shareBean, true, "", "", "");
        // Anchored to the root layout at bottom centre, so the popup slides over the list.
        share.showAtLocation(llGbOrderListParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 1112 result from screens launched with 1111 refreshes the list; other results,
        // such as a cancel, leave it as it is.
        if (requestCode == 1111 && resultCode == 1112) {
            presenter.loadOrders(false, true, presenter.getCurrentType());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if showContent registered the receiver.
        if(refreshReceiver != null) unregisterReceiver(refreshReceiver);
    }


}
