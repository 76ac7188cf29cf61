/*
 * Home tab fragment: a search bar with scan and message buttons, a row of top-navigation links,
 * and an H5 page in a SafeWebView under tab index 0 of MainPresenter. accept must come first,
 * since it supplies the presenter and the context. onCreateView sets up the WebView, asks the
 * presenter for the URL and the search hint, and builds the top nav from
 * presenter.getTopNavList(). The presenter then calls back loadCart with the page address,
 * loadCartCount with the hint, and clearCart to show the unread-message dot. Pull-to-refresh goes
 * through loadCartData, which re-checks the URL and stops the spinner after a fixed delay.
 */
package com.dorletec.main.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.LinkBean;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.main.R;
import com.dorletec.main.main.MainContract;
import com.dorletec.main.main.MainPresenter;
import com.dorletec.main.main.model.TopNavBean;
import com.dorletec.rxretrofitlib.RetrofitHelper.ConnectivityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 首页Tab：顶部搜索栏（扫码、消息）和顶部导航下是首页H5页面。页面地址和搜索提示词由 MainPresenter 提供（底部导航第0项）。
 */
public class MainFragmentH5 extends Fragment implements MainContract.CartPresenter, View.OnClickListener {

    private MainPresenter presenter;
    private Context mContext;
    private SafeWebView webView;
    private SwipeToLoadLayout refreshLayout;
    private LinearLayout netErrorLayout;
    private TextView reloadButton;
    private TextView searchText;
    private ImageView scanIcon;
    private FrameLayout msgLayout;
    private ImageView msgPoint;
    private String url;

    /**
     * Must be called before onCreateView. Otherwise mContext is null when the status bar is set up
     * and the network is checked.
     */
    @Override
    public void accept(MainContract.BaseView presenter) {
        this.presenter = (MainPresenter) presenter;
        this.mContext = this.presenter.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_h5, container, false);
        DisplayUtils.setStatusBarLayout(mContext, view.findViewById(R.id.top_status_bar));
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.stl_main_page);
        webView = (SafeWebView) view.findViewById(R.id.swipe_target);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadButton = (TextView) view.findViewById(R.id.tv_net_reload);
        searchText = (TextView) view.findViewById(R.id.tv_main_search);
        scanIcon = (ImageView) view.findViewById(R.id.iv_main_scan);
        msgLayout = (FrameLayout) view.findViewById(R.id.fl_main_msg);
        msgPoint = (ImageView) view.findViewById(R.id.iv_main_msg_point);
        // Only load-more is turned off, so unlike the category tab this page can be pulled to
        // refresh.
        refreshLayout.setLoadMoreEnabled(false);
        if (ConnectivityUtils.isNetworkAvailable(mContext)) {
            netErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        // Closes the shared loading dialog once the page reaches 80% progress instead of waiting
        // for 100%. A page that stalls below 80 leaves the dialog open.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 80) {
                    LoadingDialogUtils.dismiss();
                }
            }
        });
        // Without a presenter the view is returned bare, with no URL load, no refresh listener, no
        // top nav and no click listeners.
        if (presenter == null) {
            return view;
        }
        presenter.setupWebView(webView, 0);
        presenter.checkTabUrl(0, url);
        // Asks for the search-bar hint, which comes back through loadCartCount.
        presenter.loadTabLabel();
        refreshLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // When offline the spinner is stopped at once and a toast shows, so the gesture
                // does not leave the indicator spinning.
                if (!ConnectivityUtils.isNetworkAvailable(mContext)) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToast(mContext, "亲，网络不太顺畅哦~");
                    return;
                }
                loadCartData();
            }
        });
        // Builds the top-nav row once per view creation from the presenter's current list.
        showTopNav((LinearLayout) view.findViewById(R.id.ll_main_top_nav), presenter.getTopNavList());
        searchText.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        return view;
    }

    /**
     * 顶部导航：显示 isshow 为 "1" 的项；点击按链接类型跳转（1 应用内，2 网页）
     */
    private void showTopNav(LinearLayout topNavLayout, List<TopNavBean> topNavs) {
        // Clears old items first, so building the row again does not duplicate entries. A null
        // list leaves the row empty.
        topNavLayout.removeAllViews();
        if (topNavs == null) {
            return;
        }
        for (final TopNavBean topNav : topNavs) {
            // Skips items whose isshow is anything but "1" (null included), and items with an
            // empty menu label, so no blank tabs appear.
            if (!TextUtils.equals(topNav.getIsshow(), "1") || EmptyCheck.isEmpty(topNav.getMenu())) {
                continue;
            }
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_main_top_nav_item, topNavLayout, false);
            item.setText(topNav.getMenu());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkBean link = topNav.getLink();
                    // An item without a link takes no action when tapped.
                    if (link == null) {
                        return;
                    }
                    if (TextUtils.equals(link.getType(), "1")) {
                        // In-app links are posted on the default EventBus as a LinkEvent, with
                        // link and parameter passed unchanged. Whatever subscribes decides where
                        // to go.
                        EventBus.getDefault().post(new LinkEvent(link.getLink(), link.getParameter()));
                    } else if (TextUtils.equals(link.getType(), "2") && !EmptyCheck.isEmpty(link.getLink())) {
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", link.getLink()).navigation();
                    }
                }
            });
            topNavLayout.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_main_search) {
            ARouter.getInstance().build("/goods/SearchActivity").navigation();
        } else if (v.getId() == R.id.iv_main_scan) {
            presenter.openScan();
        } else if (v.getId() == R.id.fl_main_msg) {
            // The red dot is hidden as soon as the message page opens. clearCart shows it again if
            // the presenter reports new messages.
            msgPoint.setVisibility(View.GONE);
            ARouter.getInstance().build("/message/MsgActivity").navigation();
        } else if (v.getId() == R.id.tv_net_reload) {
            // Reload works only with a network, then brings back the web content and has the
            // presenter select tab 0 again.
            if (!ConnectivityUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, "网络异常");
                return;
            }
            netErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            presenter.onTabSelected(true, 0);
        }
    }

    /**
     * 搜索框的提示词
     */
    @Override
    public void loadCartCount(String label) {
        searchText.setHint(label);
    }

    @Override
    public void loadCart(String url, boolean reloadWhenOnCreate) {
        if (EmptyCheck.isEmpty(url)) {
            return;
        }
        this.url = url;
        if (reloadWhenOnCreate) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadCartData() {
        // Re-checks the remembered URL with the presenter. If a pull-to-refresh is running, the
        // spinner is stopped 2000 ms later whether or not the page has finished.
        presenter.checkTabUrl(0, url);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 2000);
        }
    }

    @Override
    public void refreshCart() {
        // Stops the spinner only when it is running, so extra calls do nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 再次点击首页Tab：回到顶部并刷新
     */
    @Override
    public void releaseCart() {
        // Scrolls to the top and then turns on the refresh indicator.
        webView.scrollTo(0, 0);
        refreshLayout.setRefreshing(true);
    }

    /**
     * 有新消息：显示消息红点
     */
    @Override
    public void clearCart() {
        // The null check covers a call that arrives before onCreateView has found the dot view.
        if (msgPoint != null) {
            msgPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initCart() {
        ToastUtils.showToast(mContext, "亲，网络不太顺畅哦~");
    }

    @Override
    public void onDestroy() {
        // Hands the WebView to CommonUtils for teardown when the fragment is destroyed.
        super.onDestroy();
        CommonUtils.destroyWebView(webView);
    }
}
