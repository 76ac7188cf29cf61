/*
 * Shows the user's orders in five tabs (all, awaiting payment, awaiting shipment, awaiting
 * receipt, awaiting comment), each backed by its own fragment in a ViewPager, and hands those
 * fragments to a presenter. onCreate reads an optional count bean and a starting tab index from
 * the intent extras, builds the header, then shows either the tabs or a network-error panel with a
 * reload button. Once the tabs exist, each gets a custom view with its title and a count badge;
 * the counts come from the extras bean or, if that is absent, from a presenter request. EventBus
 * events and one activity result trigger presenter reloads; the EventBus registration in onCreate
 * is paired with the unregister in onDestroy.
 */
package com.dorletec.order.orderlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.adapter.TabAdapter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.event.FullFillIDRefreshEvent;
import com.dorletec.common.event.PayRefreshEvent;
import com.dorletec.common.event.OrderCountRefreshEvent;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.order.R;
import com.dorletec.order.orderlist.fragment.AllFrag;
import com.dorletec.order.orderlist.fragment.WaitCommentFrag;
import com.dorletec.order.orderlist.fragment.WaitPayFrag;
import com.dorletec.order.orderlist.fragment.WaitReceiveFrag;
import com.dorletec.order.orderlist.fragment.WaitSendFrag;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ARouter path lets other modules open this screen by path instead of by class.
 */
@Route(path = "/order/OrderListActivity")
public class OrderListActivity extends BaseActivity implements View.OnClickListener, OrderListContract.UserCountView {

    //=============================Variables=============================
    private Context                 mContext;
    /**
     * Created in onCreate after initViews and before loadData, because showContent calls
     * setupTabs, which uses it.
     */
    private OrderListPresenterImpl   presenter;
    private List<String>            tabTitles;
    /**
     * Count bean passed in the extras; when it is null, setupTabs asks the presenter for the
     * counts instead.
     */
    private UserCountBean           orderCount;
    /**
     * Index of the selected page, 0 to 4, in the same order as tabTitles; both listeners update it
     * and showUserCount restores it.
     */
    private int                     currentTabIndex;

    //=============================Views=============================
    private LinearLayout orderListLayout,netErrorLayout;
    private ImageView backImage,rightImage;
    private TextView titleText,reloadText;
    private TabLayout  tabLayout;
    private ViewPager viewPager;
    private FrameLayout rightContainer;



    //=============================Overrides===========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mContext = this;
        // Registered before any refresh event can be delivered; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            orderCount = b.getParcelable("orderCount");
            // A missing key gives 0; if there are no extras at all, the field keeps its default of
            // 0, which is also the first tab.
            currentTabIndex = b.getInt("vp_index", 0);    //如果没有就置为0
        }
        initViews();
        // The presenter must exist before loadData, since showContent binds the fragments to it.
        presenter = new OrderListPresenterImpl(this);
        //2.显示头部
        showHeader();
        loadData();
    }

    /**
     * 加载数据：取决于是否有网络显示各种加载情况
     */
    private void loadData() {
        // Connectivity is checked only here and on each reload click; if there is no network, the
        // tabs are never built until a reload succeeds.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            showContent();
        } else {
            orderListLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            // Each click checks the network again; on success showContent builds the tabs,
            // otherwise a toast is shown and the error panel stays.
            reloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        showContent();
                    } else {
                        ToastUtils.showToast(mContext,"网络异常");
                    }
                }
            });
        }
    }

    /**
     * 显示内容
     */
    private void showContent() {
        orderListLayout.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
        //1.初始化Tab
        setupTabs();
        //设置监听
        setupListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    //=============================Helpers=============================

    /**
     * 初始化视图
     */
    public void initViews() {
        View paddingStatusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, paddingStatusBar);
        backImage = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        rightContainer = (FrameLayout) findViewById(R.id.fl_header_right);
        rightImage = (ImageView) findViewById(R.id.iv_header_right);
        orderListLayout = (LinearLayout) findViewById(R.id.ll_order_list_common);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) findViewById(R.id.tv_net_reload);

        tabLayout = (TabLayout) findViewById(R.id.tab_order_list);
        viewPager = (ViewPager) findViewById(R.id.vp_order_list);

        // Only the back icon is wired here; the right icon gets its listener in setupListeners, so
        // it responds only after the content is shown.
        backImage.setOnClickListener(this);
    }

    /**
     * 显示头部
     */
    private void showHeader() {
        titleText.setText("我的订单");
        rightContainer.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.icon_details_black);
        rightImage.setVisibility(View.VISIBLE);
    }

    //=============================TabLayout methods===1:setup tabs;2:set listeners;3:fill count===

    /**
     * 初始化Tabs
     */
    private void setupTabs() {
        //1.准备标题
        tabTitles = new ArrayList<>();
        // The order of the titles must match both the fragment order and the count order in
        // showUserCount, because all three lists are read by the same index.
        tabTitles.add("全部");
        tabTitles.add("待付款");
        tabTitles.add("待发货");
        tabTitles.add("待收货");
        tabTitles.add("待评价");
        //2.填充ViewPager
        List<Fragment> fragments = new ArrayList<>();
        AllFrag allFrag = new AllFrag();
        WaitPayFrag waitPayFrag = new WaitPayFrag();
        WaitSendFrag waitSendFrag = new WaitSendFrag();
        WaitReceiveFrag waitReceiveFrag = new WaitReceiveFrag();
        WaitCommentFrag waitCommentFrag = new WaitCommentFrag();
        //将分页绑定视图
        presenter.bindViews(allFrag, waitPayFrag, waitSendFrag, waitReceiveFrag, waitCommentFrag);
        fragments.add(allFrag);
        fragments.add(waitPayFrag);
        fragments.add(waitSendFrag);
        fragments.add(waitReceiveFrag);
        fragments.add(waitCommentFrag);
        //3.初始化TabLayout,并设置TabLayout的mode
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        //4.绑定ViewPager
        tabLayout.setupWithViewPager(viewPager);
        //5.设置TabLayout的padding
        CommonUtils.setTabPadding(tabLayout, 5, 5);
        //6.填充数字
        if (orderCount != null) {
            showUserCount(orderCount);
        } else {
            presenter.loadUserCount();
        }
    }

    /**
     * 设置监听
     */
    private void setupListeners() {
        rightImage.setOnClickListener(this);
        //监听ViewPager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                //根据position设置Tab文字颜色
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Tabs without a custom view are skipped, because the views are attached only
                    // in showUserCount.
                    if (position == i) {
                        TabLayout.Tab mTab = tabLayout.getTabAt(i);
                        View view;
                        if (mTab != null) {
                            view = mTab.getCustomView();
                            if (view != null) {
                                TextView nameText = (TextView) view.findViewById(R.id.tv_custom_tab_name);
                                nameText.setTextColor(getResources().getColor(R.color.color_light_black));
                            }
                        }
                    } else {
                        TabLayout.Tab mTab = tabLayout.getTabAt(i);
                        View view;
                        if (mTab != null) {
                            view = mTab.getCustomView();
                            if (view != null) {
                                TextView nameText = (TextView) view.findViewById(R.id.tv_custom_tab_name);
                                nameText.setTextColor(getResources().getColor(R.color.color_light_gray));
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //监听TabLayout
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                //设置Tab文字颜色
                View mView = tab.getCustomView();
                if (mView != null) {
                    TextView nameText = (TextView) mView.findViewById(R.id.tv_custom_tab_name);
                    nameText.setTextColor(getResources().getColor(R.color.color_light_black));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //设置Tab文字颜色
                View mView = tab.getCustomView();
                if (mView != null) {
                    TextView nameText = (TextView) mView.findViewById(R.id.tv_custom_tab_name);
                    nameText.setTextColor(getResources().getColor(R.color.color_light_gray));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 显示数字
     *
     * @param orderCount 各状态订单数量
     */
    @Override
    public void showUserCount(UserCountBean orderCount) {
        // An empty count string becomes 0; any other string is parsed, so a non-numeric value
        // throws NumberFormatException.
        int allCount = !EmptyCheck.isEmpty(orderCount.getAllorder()) ? Integer.valueOf(orderCount.getAllorder()) : 0;
        int waitPayCount = !EmptyCheck.isEmpty(orderCount.getUnpaidorder()) ? Integer.valueOf(orderCount.getUnpaidorder()) : 0;
        int waitSendCount = !EmptyCheck.isEmpty(orderCount.getWaitsendorder()) ? Integer.parseInt(orderCount.getWaitsendorder()) : 0;
        int waitReceiveCount = !EmptyCheck.isEmpty(orderCount.getNoreceiveorder()) ? Integer.valueOf(orderCount.getNoreceiveorder()) : 0;
        int waitCommentCount = !EmptyCheck.isEmpty(orderCount.getNocommentorder()) ? Integer.valueOf(orderCount.getNocommentorder()) : 0;
        //1.准备数字放入集合
        List<Integer> counts = new ArrayList<>();
        counts.add(allCount);
        counts.add(waitPayCount);
        counts.add(waitSendCount);
        counts.add(waitReceiveCount);
        counts.add(waitCommentCount);
        //2.填充数字
        int tabCount = tabLayout.getTabCount();
        // The loop stops at the first null tab, and counts.get(i) assumes there are at most five
        // tabs.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) break;
            View itemView = tab.getCustomView();
            // On the first call a new item view is inflated; on later calls the existing custom
            // view is reused, so the badges update in place.
            if (itemView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_tab_item, null);
            }
            TextView nameText = (TextView) itemView.findViewById(R.id.tv_custom_tab_name);
            TextView countText = (TextView) itemView.findViewById(R.id.tv_custom_tab_count);
            // The "all" tab never shows a badge, whatever allCount is.
            if (i == 0) {
                countText.setVisibility(View.GONE);
            } else {
                int tempCount = counts.get(i);
                // Examples: 0 hides the badge, 7 shows "7", and 150 shows "99+".
                if (tempCount == 0) {
                    countText.setVisibility(View.GONE);
                } else {
                    if (tempCount > 99) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText("99+");
                    } else {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(String.valueOf(tempCount));
                    }
                }
            }
            // The title is written into the custom view because that view replaces the tab's
            // default label.
            nameText.setText(tabTitles.get(i));
            tab.setCustomView(itemView);
        }
        //3.重置ViewPager
        viewPager.setCurrentItem(currentTabIndex, true);
        TabLayout.Tab currentTab = tabLayout.getTabAt(currentTabIndex);
        if (currentTab != null) {
            View view = currentTab.getCustomView();
            if (view != null) {
                TextView nameText = (TextView) view.findViewById(R.id.tv_custom_tab_name);
                // The colour is set here directly because the tab may already be selected, in
                // which case no selection callback fires to colour its new custom view.
                if (currentTab.isSelected()) {
                    nameText.setTextColor(getResources().getColor(R.color.color_light_black));
                } else {
                    nameText.setTextColor(getResources().getColor(R.color.color_light_gray));
                }
            }
        }
    }

    /**
     * 延迟切换到待评价页
     */
    @Override
    public void hideUserCountLoading() {
        // After 500 ms the pager moves to index 4, the awaiting-comment page.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(4);
            }
        }, 500L);
    }

    //===========================EventBus=====================

    /**
     * 刷新订单数量和列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderCount(OrderCountRefreshEvent event) {
        // Reloads both the badge counts and the order list.
        presenter.loadUserCount();
        presenter.loadOrders(false,false);
    }

    /**
     * 支付后刷新
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payRefresh(PayRefreshEvent event){
        // Same reload as refreshOrderCount: the counts and the order list.
        presenter.loadUserCount();
        presenter.loadOrders(false,false);
    }

    /**
     * 刷新订单列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fullFillIDRefresh(FullFillIDRefreshEvent event){
        // Reloads only the order list; the badge counts are left as they are.
        presenter.loadOrders(false,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
    //=============================Clicks============================

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.iv_header_right) {
            // The popup drops down below the right icon and is shifted up by 7 dp, converted to
            // pixels.
            new TitleBarPopup.Builder()
                    .setContext(mContext)
                    .setShowShare(false)
                    .build()
                    .showAsDropDown(rightImage, 0, -DisplayUtils.dip2px(mContext, 7.0F));
        }
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        // Returns this activity as the RxAppCompatActivity that the view contract asks for.
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 together with result code 101 reloads the counts and the list; any
        // other result is ignored.
        if (requestCode == 100 && resultCode == 101){
            presenter.loadUserCount();
            presenter.loadOrders(false,false);
        }

    }
}
