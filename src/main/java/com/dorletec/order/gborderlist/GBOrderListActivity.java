/*
 * Screen that lists the user's group-buy orders under five tabs, one fragment per order state,
 * with a help icon that opens a web page and a share popup. onCreate registers with EventBus and
 * creates an OrderListPresenter. When the network is up, it builds the tabs and hands the
 * fragments to the presenter; otherwise it shows an error view with a reload button.
 * updateOrderInfo, part of the ParentView contract, takes the counts for each state, redraws each
 * tab's badge and applies the remembered tab index. Order-count, payment and fill-id events, and
 * one activity result, all make the presenter reload the orders.
 */
package com.dorletec.order.gborderlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.adapter.TabAdapter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.event.FullFillIdRefreshEvent;
import com.dorletec.common.event.OrderCountRefreshEvent;
import com.dorletec.common.event.PayRefreshEvent;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.order.R;
import com.dorletec.order.gborderlist.fragment.GBAllFrag;
import com.dorletec.order.gborderlist.fragment.GBWaitGBFrag;
import com.dorletec.order.gborderlist.fragment.GBWaitPayFrag;
import com.dorletec.order.gborderlist.fragment.GBWaitReceiveFrag;
import com.dorletec.order.gborderlist.fragment.GBWaitSendFrag;
import com.dorletec.order.orderlist.model.OrderListInfoBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/order/GBOrderListActivity")
public class GBOrderListActivity extends BaseActivity implements View.OnClickListener, OrderListContract.ParentView {

    private Context mContext;
    /**
     * Index of the tab to show. It is read from the vp_index extra (0 when absent), kept current
     * by the page and tab listeners, and applied in updateOrderInfo.
     */
    private int currentTab;
    /**
     * Help page address taken from the latest order info; onClick uses a fixed address while this
     * is empty.
     */
    private String h5Url;
    /**
     * Built in setupTabs. Entry i matches fragment i and count i in updateOrderInfo, which reads
     * this list, so setupTabs must have run before then.
     */
    private List<String> tabTitles;

    // view
    private ImageView ivHeaderBack, ivHeaderRight;
    private TextView tvHeaderTitle, tvNetReload;
    private FrameLayout flHeaderRight;
    private LinearLayout llOrderListContent, llNetErrorView, llParent;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private OrderListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_order_list);
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            currentTab = bundle.getInt("vp_index", 0);
        }
        // Registering enables the three @Subscribe handlers below; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // The presenter must exist before checkNetworkAndLoad, because setupTabs hands it the
        // fragments.
        presenter = new OrderListPresenter(this);

        // initViews must run first, because initHeader and checkNetworkAndLoad both use the views
        // it looks up.
        initViews();
        initHeader();
        checkNetworkAndLoad();
    }

    public void initViews() {
        View topView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topView);
        ivHeaderBack = (ImageView) findViewById(R.id.iv_header_back);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        flHeaderRight = (FrameLayout) findViewById(R.id.fl_header_right);
        ivHeaderRight = (ImageView) findViewById(R.id.iv_header_right);
        llOrderListContent = (LinearLayout) findViewById(R.id.ll_gb_order_list_common);
        llNetErrorView = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        tvNetReload = (TextView) findViewById(R.id.tv_net_reload);
        tabLayout = (TabLayout) findViewById(R.id.tab_gb_order_list);
        viewPager = (ViewPager) findViewById(R.id.vp_gb_order_list);
        llParent = (LinearLayout) findViewById(R.id.ll_gb_order_list_parent);
        // Only the back icon gets its listener here. The help icon is wired in setupListeners, so
        // it does nothing until the content is shown.
        ivHeaderBack.setOnClickListener(this);
    }

    private void initHeader() {
        tvHeaderTitle.setText("我的拼团订单");
        flHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderRight.setImageResource(R.mipmap.icon_wenhao_black);
        ivHeaderRight.setVisibility(View.VISIBLE);
    }

    /**
     * When starting offline, this shows the error view. The reload button checks again and builds
     * the content only once the network is up; otherwise it shows a toast.
     */
    private void checkNetworkAndLoad() {
        if(NetworkUtils.isNetworkAvailable(mContext)) {
            showContent();
        } else {
            llOrderListContent.setVisibility(View.GONE);
            llNetErrorView.setVisibility(View.VISIBLE);
            tvNetReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isNetworkAvailable(mContext)) {
                        showContent();
                    } else {
                        ToastUtils.showToast(mContext, "网络异常");
                    }
                }
            });
        }
    }

    /**
     * Builds the tabs and listeners each time it runs. It runs once, either at start or on a
     * successful reload, after which the error view and its button are hidden.
     */
    private void showContent() {
        llOrderListContent.setVisibility(View.VISIBLE);
        llNetErrorView.setVisibility(View.GONE);
        setupTabs();
        setupListeners();
    }

    /**
     * Titles and fragments are added in the same order, so position i in the pager, the tab strip
     * and the count list all refer to the same order state.
     */
    private void setupTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("全部");
        tabTitles.add("待付款");
        tabTitles.add("待成团");
        tabTitles.add("待发货");
        tabTitles.add("待收货");

        List<Fragment> fragments = new ArrayList<>();
        GBAllFrag gbAllFrag = new GBAllFrag();
        GBWaitPayFrag gbWaitPayFrag = new GBWaitPayFrag();
        GBWaitGBFrag gbWaitGBFrag = new GBWaitGBFrag();
        GBWaitSendFrag gbWaitSendFrag = new GBWaitSendFrag();
        GBWaitReceiveFrag gbWaitReceiveFrag = new GBWaitReceiveFrag();

        // The fragments are handed to the presenter before the adapter is set on the pager.
        presenter.bindViews(gbAllFrag, gbWaitPayFrag, gbWaitGBFrag, gbWaitSendFrag, gbWaitReceiveFrag);

        fragments.add(gbAllFrag);
        fragments.add(gbWaitPayFrag);
        fragments.add(gbWaitGBFrag);
        fragments.add(gbWaitSendFrag);
        fragments.add(gbWaitReceiveFrag);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
        // setupWithViewPager builds one tab per adapter page; updateOrderInfo later fills those
        // tabs with custom views.
        tabLayout.setupWithViewPager(viewPager);
        CommonUtils.setTabPadding(tabLayout, 5, 5);
    }

    private void setupListeners() {
        ivHeaderRight.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                for(int j = 0; j < tabLayout.getTabCount(); j++) {
                    if(position == j) {
                        TabLayout.Tab tab = tabLayout.getTabAt(j);
                        if(tab != null) {
                            View tabView = tab.getCustomView();
                            if(tabView != null) {
                                TextView tvName = (TextView) tabView.findViewById(R.id.tv_custom_tab_name);
                                tvName.setTextColor(getResources().getColor(R.color.color_light_black));
                            }
                        }
                    } else {
                        TabLayout.Tab tab = tabLayout.getTabAt(j);
                        if(tab != null) {
                            View tabView = tab.getCustomView();
                            if(tabView != null) {
                                TextView tvName = (TextView) tabView.findViewById(R.id.tv_custom_tab_name);
                                tvName.setTextColor(getResources().getColor(R.color.color_light_gray));
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Colors the chosen and the left tab and updates currentTab, so both swiping and tapping
        // keep the colors and the index in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                View tabView = tab.getCustomView();
                if(tabView != null) {
                    TextView tvName = (TextView) tabView.findViewById(R.id.tv_custom_tab_name);
                    tvName.setTextColor(getResources().getColor(R.color.color_light_black));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if(tabView != null) {
                    TextView tvName = (TextView) tabView.findViewById(R.id.tv_custom_tab_name);
                    tvName.setTextColor(getResources().getColor(R.color.color_light_gray));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void updateOrderInfo(OrderListInfoBean orderCount) {
        h5Url = orderCount.getH5infourl();
        // An empty count string counts as 0; a non-numeric string makes Integer.valueOf or
        // parseInt throw NumberFormatException.
        int allOrderCount = !EmptyCheck.isEmpty(orderCount.getAllorder()) ? Integer.valueOf(orderCount.getAllorder()) : 0;
        int waitPay = !EmptyCheck.isEmpty(orderCount.getUnpaidorder()) ? Integer.valueOf(orderCount.getUnpaidorder()) : 0;
        int waitGB = !EmptyCheck.isEmpty(orderCount.getWaitgrouporder()) ? Integer.valueOf(orderCount.getWaitgrouporder()) : 0;
        int waitSend = !EmptyCheck.isEmpty(orderCount.getWaitsendorder()) ? Integer.parseInt(orderCount.getWaitsendorder()) : 0;
        int waitReceive = !EmptyCheck.isEmpty(orderCount.getWaitreceiveorder()) ? Integer.valueOf(orderCount.getWaitreceiveorder()) : 0;
        List<Integer> dataList = new ArrayList<>();
        dataList.add(allOrderCount);
        dataList.add(waitPay);
        dataList.add(waitGB);
        dataList.add(waitSend);
        dataList.add(waitReceive);
        // The loop stops at the first missing tab. dataList and tabTitles hold five entries,
        // matching the five tabs that setupTabs creates.
        int tabCount = tabLayout.getTabCount();
        for(int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {
                View tabView = tab.getCustomView();
                if(tabView == null) {
                    // The first call inflates a custom view for each tab; later calls reuse that
                    // view, so the counts refresh in place.
                    tabView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_tab_item, null);
                }
                TextView tvName = (TextView) tabView.findViewById(R.id.tv_custom_tab_name);
                TextView tvCount = (TextView) tabView.findViewById(R.id.tv_custom_tab_count);
                // The first tab never shows a badge, so the count of all orders is parsed but not
                // displayed.
                if(i == 0) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    int count = dataList.get(i);
                    // Badge rule: 0 hides it, 7 shows "7", and 150 shows "99+", because anything
                    // above 99 is capped.
                    if (count == 0) {
                        tvCount.setVisibility(View.GONE);
                    } else if (count > 99) {
                        tvCount.setVisibility(View.VISIBLE);
                        tvCount.setText("99+");
                    } else {
                        tvCount.setVisibility(View.VISIBLE);
                        tvCount.setText(String.valueOf(count));
                    }
                }
                tvName.setText(tabTitles.get(i));
                tab.setCustomView(tabView);
            } else {
                break;
            }
        }
        // On the first load this applies the tab from the vp_index extra; on refreshes it applies
        // the last selected tab.
        viewPager.setCurrentItem(currentTab, true);
        TabLayout.Tab tab = tabLayout.getTabAt(currentTab);
        if(tab != null) {
            View tabView = tab.getCustomView();
            if(tabView != null) {
                TextView tvName = (TextView) tabView.findViewById(R.id.tv_custom_tab_name);
                // The color follows the tab's actual selection state, since the listeners may not
                // have run for a freshly installed custom view.
                if(tab.isSelected()) {
                    tvName.setTextColor(getResources().getColor(R.color.color_light_black));
                } else {
                    tvName.setTextColor(getResources().getColor(R.color.color_light_gray));
                }
            }
        }
    }

    @Override
    public void openShare(ShareBean info) {
        new SharePopup.Builder()
                .setContext(this)
                .setInvite(true)
                .setTitle(info.getTitle())
                .setContent(info.getDesc())
                .setShareIcon(info.getShareIcon())
                .setTargetUrl(info.getTargetUrl())
                .setInviter(info.getLeftMan())
                .build()
                .showAtLocation(llParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.iv_header_right) {
            ARouter.getInstance()
                    .build("/common/TopicsActivity")
                    .withString("topicsUrl", EmptyCheck.isEmpty(h5Url) ? "https://m.shop.example/v/groups/fn" : h5Url)
                    .withBoolean("gbRoles", true)
                    .navigation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI, so share flows started from this screen receive
        // their result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only request code 100 together with result code 101 triggers a reload.
        if(requestCode == 100 && resultCode == 101) {
            presenter.loadOrders(false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderCount(OrderCountRefreshEvent event) {
        presenter.loadOrders(false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payRefresh(PayRefreshEvent event) {
        presenter.loadOrders(false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fullFillIDRefresh(FullFillIdRefreshEvent event) {
        presenter.loadOrders(false, false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery to a destroyed activity and drops the bus's reference
        // to it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
