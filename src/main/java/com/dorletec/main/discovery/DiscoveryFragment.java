/*
 * Shows a web-page tab inside a host screen, driven by a presenter that must be attached through
 * accept before the view is created, because that call also supplies the Context every later step
 * uses. onCreateView shows a loading dialog, binds the views and lets the presenter configure the
 * WebView and resolve the URL for tab 2. The presenter then calls loadTab, loadTabData,
 * refreshTab, releaseTab or initTab back on this fragment. The loading dialog is driven through a
 * Handler: message 1 shows it at creation, and message 0 hides it once page progress reaches 80.
 * Pull-to-refresh and the error layout's reload button both go back through the presenter.
 */
package com.dorletec.main.discovery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.main.R;
import com.dorletec.main.main.MainContract;
import com.dorletec.main.main.MainPresenter;
import com.dorletec.rxretrofitlib.RetrofitHelper.ConnectivityUtils;

public class DiscoveryFragment extends Fragment implements MainContract.TabPresenter {

    private SafeWebView webView;
    private SwipeToLoadLayout refreshLayout;
    private MainPresenter presenter;
    private TextView reloadButton;
    private LinearLayout netErrorLayout;
    private String url;
    private Context mContext;
    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout titleBar;
    private FrameLayout rightContainer;
    private ImageView rightIcon;
    /**
     * Set to true on each tap of the order-list icon.
     */
    private boolean loginRequested = false;
    // 0: 隐藏加载框；1: 显示加载框
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingDialogUtils.dismiss();
                    break;
                case 1:
                    LoadingDialogUtils.show(mContext);
                    break;
            }
        }
    };

    @Override
    public void accept(MainContract.BaseView presenter) {
        attachPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        // The dialog is shown before anything loads and is hidden by the progress callback once
        // progress reaches 80.
        mHandler.sendEmptyMessage(1);
        initViews(view);
        initViewState();
        // Without an attached presenter the layout is returned bare, with no WebView setup, no URL
        // check and no listeners, so refresh and the order icon do nothing.
        if (presenter == null) {
            return view;
        }
        // Index 2 identifies this tab to the presenter in every call.
        presenter.setupWebView(webView, 2);
        presenter.checkTabUrl(2, url);
        setListeners();
        return view;
    }

    private void initViews(View view) {
        View topStatusBar = view.findViewById(R.id.top_status_bar);
        // Uses mContext, which is only set by attachPresenter.
        DisplayUtils.setStatusBarLayout(mContext, topStatusBar);
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.stl_discovery_page);
        webView = (SafeWebView) view.findViewById(R.id.swipe_target);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error_init_gone);
        reloadButton = (TextView) view.findViewById(R.id.tv_net_reload);
        backIcon = (ImageView) view.findViewById(R.id.iv_header_back);
        titleText = (TextView) view.findViewById(R.id.tv_header_title);
        titleBar = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
        rightContainer = (FrameLayout) view.findViewById(R.id.fl_header_right);
        rightIcon = (ImageView) view.findViewById(R.id.iv_header_right);
    }

    private void initViewState() {
        backIcon.setVisibility(View.GONE);
        rightContainer.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.ic_gb_order_list);
        rightIcon.setVisibility(View.VISIBLE);
        refreshLayout.setLoadMoreEnabled(false);
        // The network is checked once here; offline, the error layout shows and the title bar is
        // hidden but keeps its space (INVISIBLE, not GONE).
        if (ConnectivityUtils.isNetworkAvailable(mContext)) {
            netErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            showErrorLayout();
            titleBar.setVisibility(View.INVISIBLE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // This fires on every progress step at or above 80, so one load can send the
                // dismiss message several times, for example at 80, 95 and 100.
                if (newProgress >= 80) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles, titles containing the marker word and titles that are URLs leave
                // the header unchanged.
                if (EmptyCheck.isEmpty(title) || title.contains("examplestore") || ValidateUtils.isUrl(title)) {
                    return;
                }
                if (title.contains("-" + mContext.getResources().getString(R.string.config_app_name))) {
                    // Cuts at the last "-" plus app name, so "Deals-AppName" becomes "Deals",
                    // where AppName stands for config_app_name.
                    String realTitle = title.substring(0, title.lastIndexOf("-" + mContext.getResources().getString(R.string.config_app_name)));
                    titleText.setText(realTitle);
                } else {
                    // Titles containing this load-failure text are not shown in the header.
                    if (title.contains("网页无法加载")) {
                        return;
                    }
                    titleText.setText(title);
                }
            }
        });
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // When offline, a pull stops the spinner at once and shows a toast instead of
                // calling the presenter.
                if (!ConnectivityUtils.isNetworkAvailable(mContext)) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToast(mContext, "亲，网络不太顺畅哦~");
                    return;
                }
                loadTabData();
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginRequested = true;
                // Without an access token the user is sent to login first, started for result with
                // request code 106 on the host activity; mContext must be an Activity here.
                if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                    ARouter.getInstance().build("/account/LoginSelectActivity").navigation(((Activity) mContext), 106);
                } else {
                    ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
                }
            }
        });
    }

    public void attachPresenter(MainContract.BaseView presenter) {
        // The cast requires the contract object to be a MainPresenter. Its activity becomes the
        // Context for every view, toast and network call.
        this.presenter = (MainPresenter) presenter;
        this.mContext = this.presenter.getActivity();
    }


    @Override
    public void loadTab(String url, boolean reloadWhenOnCreate) {
        // Empty URLs are ignored and the current page stays.
        if (EmptyCheck.isEmpty(url)) {
            return;
        }
        // Content is restored only when online; offline, the URL is still stored and loaded behind
        // the error layout.
        if (ConnectivityUtils.isNetworkAvailable(mContext)) {
            netErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
        this.url = url;
        // reload re-fetches the WebView's current page rather than the passed url, while loadUrl
        // navigates to the new one.
        if (reloadWhenOnCreate) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initTab() {
        // Only shows the poor-network toast; no view state changes.
        ToastUtils.showToast(mContext, "亲，网络不太顺畅哦~");
    }

    /**
     * 加载异常提示
     */
    private void showErrorLayout() {
        netErrorLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // The reload listener is attached only here, so it exists only after the error layout has
        // been shown once.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectivityUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "网络异常");
                    return;
                }
                if (presenter != null) {
                    // Reloading goes through the presenter's tab selection for tab 2 rather than
                    // through the WebView directly.
                    presenter.onTabSelected(true, 2);
                }
            }
        });
    }

    @Override
    public void loadTabData() {
        // Re-resolves the tab URL through the presenter. If a pull-refresh is running, the spinner
        // stops after a fixed 2000 ms whether or not the page has loaded.
        presenter.checkTabUrl(2, url);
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
    public void refreshTab() {
        // Only stops a spinner that is already running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void releaseTab() {
        // Scrolls the page back to the top and turns the refresh spinner on.
        webView.scrollTo(0, 0);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the loading dialog reset before the handler's pending show
        // and hide messages are dropped.
        CommonUtils.destroyWebView(webView);
        LoadingDialogUtils.reset();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
