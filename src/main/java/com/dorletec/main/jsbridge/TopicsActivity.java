/*
 * Opens one H5 page from an intent extra in a WebView, with a title bar, pull-to-refresh, a share
 * menu and a JavaScript bridge. onCreate runs parseIntent, initViews, initWebView, setupContent
 * and setListeners in that order. The URL and flags must be read, and the views bound, before
 * setupContent chooses the header icons and loads the page. Same-site links stay inside the
 * WebView. Main-frame load errors swap in an error layout whose reload button loads the original
 * URL again. Sharing builds a target URL from the page URL and the user's invite code, using share
 * text cached on disk, which is cleared when the activity is destroyed.
 */
package com.dorletec.main.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.main.R;
import com.dorletec.rxretrofitlib.RetrofitHelper.ConnectivityUtils;
import com.umeng.socialize.UMShareAPI;

/**
 * 功能: 单个H5界面
 **/
@Route(path = "/common/TopicsActivity")
public class TopicsActivity extends BaseActivity implements View.OnClickListener, Refreshable {

    private Context mContext;
    private String mUrl;
    private ImageView backIcon;
    private TextView titleText;
    private FrameLayout rightContainer;
    private ImageView rightIcon;
    private SwipeToLoadLayout refreshLayout;
    private SafeWebView webView;
    private LinearLayout parentLayout;
    private LinearLayout netErrorLayout;
    private TextView reloadButton;
    /**
     * Last non-empty title the page reported, kept even when it is not shown, as a fallback share
     * title.
     */
    private String pageTitle;
    /**
     * Time of the last share-icon tap, used to ignore taps that come less than 500 ms apart.
     */
    private long lastShareClickTime;
    private JsInterface jsBridge;
    /**
     * Each of these three intent flags hides the share menu; offline also fixes the header title.
     */
    private boolean gbRoles = false;
    private boolean userHelp = false;
    // 是否为线下体验店
    private boolean offline = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        mContext = this;
        parseIntent();
        initViews();
        initWebView();
        setupContent();
        setListeners();
    }

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every flag keeps its false default and no URL is set.
        if (bundle == null) {
            return;
        }
        mUrl = bundle.getString("topicsUrl");
        gbRoles = bundle.getBoolean("gbRoles", false);
        offline = bundle.getBoolean("offline", false);
        userHelp = bundle.getBoolean("userHelp", false);
        // Empty URLs skip the cleanup; otherwise every space is removed, so "page ?a=1" becomes
        // "page?a=1".
        if (EmptyCheck.isEmpty(mUrl)) {
            return;
        }
        // 去掉URL中夹杂的空格
        mUrl = mUrl.replaceAll(" ", "");
        LogUtils.debug("分享信息", mUrl + "");
    }

    public void initViews() {
        View statusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(this, statusBar);
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        rightContainer = (FrameLayout) findViewById(R.id.fl_header_right);
        rightIcon = (ImageView) findViewById(R.id.iv_header_right);
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.stl_topics);
        webView = (SafeWebView) findViewById(R.id.swipe_target);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadButton = (TextView) findViewById(R.id.tv_net_reload);
        parentLayout = (LinearLayout) findViewById(R.id.ll_topics_parent);
        // Pull-to-refresh is on and load-more is off.
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadMoreEnabled(false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setUseWideViewPort(true); // 是否允许H5使用宽视图
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true); // 开启DOM storage
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // 设置js可访问
        mWebSettings.setJavaScriptEnabled(true);
        // 5.0及以上默认不允许混合内容，以兼容模式开启与https的混合访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JS与native的交互接口
        jsBridge = new JsInterface(this);
        // Pages reach native methods through a window object named jsInterface, backed by
        // JsInterface. The user agent set next replaces the whole default string with a fixed
        // value.
        webView.addJavascriptInterface(jsBridge, "jsInterface");
        // 设置自定义UA
        mWebSettings.setUserAgentString("exampleappandroid");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the phone's browser, away from the page's JS bridge.
                if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-site links load in this WebView; returning true tells the WebView the app
                // has handled the navigation itself.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error layout; a failed image or script leaves
                // the page visible.
                if (request.isForMainFrame()) {
                    showNetError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }
        });
    }

    private void setupContent() {
        // The share menu is hidden for role, offline-store and help pages.
        if (gbRoles || offline || userHelp) {
            rightContainer.setVisibility(View.GONE);
        } else {
            rightContainer.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.mipmap.icon_details_black);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Offline pages always get the fixed store title, whatever title the page reports.
                if (offline) {
                    titleText.setText("线下体验店");
                    return;
                }
                if (EmptyCheck.isEmpty(title)) {
                    return;
                }
                // Stored before the filters below, so even a URL-like title can become the share
                // title.
                pageTitle = title;
                if (title.contains("examplestore") || ValidateUtils.isUrl(title)) {
                    return;
                }
                if (title.contains("-" + mContext.getResources().getString(R.string.config_app_name))) {
                    // Trims the app-name suffix, so "Guide-AppName" shows as "Guide".
                    String realTitle = title.substring(0, title.lastIndexOf("-" + mContext.getResources().getString(R.string.config_app_name)));
                    titleText.setText(realTitle);
                } else {
                    // Titles containing "undefined" leave the previous header in place.
                    if (title.contains("undefined")) {
                        return;
                    }
                    titleText.setText(title);
                }
            }
        });
        // Loads the intent URL after the title client is in place, so the first title is caught.
        webView.loadUrl(mUrl);
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 网络请求失败，显示错误提示布局
     */
    private void showNetError() {
        refreshLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        // The reload listener is set when the error layout appears; onClick tells it apart by view
        // id.
        reloadButton.setOnClickListener(this);
        rightIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            // The header back icon steps through WebView history unless the current URL contains
            // the excluded host, in which case the activity closes.
            if (webView != null && webView.canGoBack() && !webView.getUrl().contains("www.baidu.com")) {
                webView.goBack();
            } else {
                finish();
            }
        } // 分享
        else if (v.getId() == R.id.iv_header_right) {
            // Each tap inside the window also resets the timestamp, so steady tapping stays
            // blocked: with taps at 0, 300 and 700 ms, only the first shows the menu, and a tap at
            // 1300 ms shows it again.
            if (System.currentTimeMillis() - lastShareClickTime < 500) {
                lastShareClickTime = System.currentTimeMillis();
                return;
            }
            lastShareClickTime = System.currentTimeMillis();
            final TitleBarPopup popup = new TitleBarPopup.Builder()
                    .setContext(mContext)
                    .setShowShare(true)
                    .build();
            // The popup drops below the icon, shifted 7 dp up from the icon's bottom edge.
            popup.showAsDropDown(rightIcon, 0, -DisplayUtils.dip2px(mContext, 7.0F));
            popup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
                @Override
                public void onShareClick() {
                    showShareDialog();
                }
            });
        } else if (v.getId() == R.id.tv_net_reload) {
            // Reload checks the network again. If online, it restores the content views and loads
            // the original intent URL, not the last visited page.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, "网络异常");
                return;
            }
            netErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            webView.loadUrl(mUrl);
        }
    }

    /**
     * 显示分享
     */
    private void showShareDialog() {
        String inviteCode = "";
        UserBean user = AppCache.user;
        if (user != null) {
            inviteCode = user.getInvitecode();
        }
        String shareTitle = DiskCache.getDefault(mContext).getAsString("share_title");
        String shareIcon = DiskCache.getDefault(mContext).getAsString("share_icon");
        String shareDes = DiskCache.getDefault(mContext).getAsString("share_des");
        ShareBean shareBean = new ShareBean();
        // The share title falls back in order: cached share_title, then pageTitle, then the app
        // name.
        if (!EmptyCheck.isEmpty(shareTitle)) {
            shareBean.setTitle(shareTitle);
        } else if (!EmptyCheck.isEmpty(pageTitle)) {
            shareBean.setTitle(pageTitle);
        } else {
            shareBean.setTitle(mContext.getResources().getString(R.string.config_app_name));
        }
        shareBean.setShareIcon(shareIcon);
        shareBean.setDesc(shareDes);
        String targetUrl;
        if (!EmptyCheck.isEmpty(inviteCode)) {
            // Appends the invite code with the right separator: "page?" and "page" both give
            // "page?invitecode=X", and "page?a=1" gives "page?a=1&invitecode=X".
            if (mUrl.endsWith("?")) {
                targetUrl = mUrl + "invitecode=" + inviteCode;
            } else if (!mUrl.contains("?")) {
                targetUrl = mUrl + "?invitecode=" + inviteCode;
            } else {
                targetUrl = mUrl + "&invitecode=" + inviteCode;
            }
        } else {
            // With no logged-in user or no invite code, the page URL is shared unchanged.
            targetUrl = mUrl;
        }
        shareBean.setTargetUrl(targetUrl);
        SharePopup mSharePopup = new SharePopup.Builder()
                .setContext(mContext)
                .setInvite(false)
                .setTitle(shareBean.getTitle())
                .setShareIcon(shareBean.getShareIcon())
                .setContent(shareBean.getDesc())
                .setTargetUrl(shareBean.getTargetUrl())
                .build();

        // The share popup is shown at the bottom center of the root layout.
        mSharePopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 监听系统返回按钮，点击返回按钮则返回上一级页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same history rule as the header back icon; other keys, and back at the start of
        // history, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack() && !webView.getUrl().contains("www.baidu.com")) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startRefreshing() {
        if (!ConnectivityUtils.isNetworkAvailable(mContext)) {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast(mContext, "亲，网络不太顺畅哦~");
            return;
        }
        // Reloads the current page; the spinner stops after a fixed 1000 ms whatever the load
        // progress.
        webView.reload();
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDK results are forwarded first. Request code 100 with a token present then passes
        // AppCache.lastNotice to the bridge's coupon method.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && !EmptyCheck.isEmpty(AppCache.accessToken)) {
            jsBridge.coupon(AppCache.lastNotice);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cached share text so that a later page does not reuse these values.
        DiskCache.getDefault(mContext).remove("share_title");
        DiskCache.getDefault(mContext).remove("share_icon");
        DiskCache.getDefault(mContext).remove("share_des");
        CommonUtils.destroyWebView(webView);
    }
}
