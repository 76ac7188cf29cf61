/*
 * Shows the user's invite page in a pull-to-refresh web view, with a header whose right-hand text
 * opens the invite record screen. A presenter configures the web view and fetches invite data,
 * then calls showInviteInfo. That loads the page URL and, each time a page finishes, passes the
 * group, invite code, QR image and invite URL into the page's appInvitation JavaScript function.
 * Event bus events trigger sharing or a reload, and the registration lasts from onCreate to
 * onDestroy. Back presses step through web history before closing the screen.
 */
package com.dorletec.main.user.userinvite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.event.TypeEvent;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.main.R;
import com.dorletec.main.user.UserInviteItemBean;
import com.dorletec.main.user.userinvite.model.InviteInfoBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInviteActivity extends BaseActivity implements View.OnClickListener, Refreshable, UserInviteContract.UserInviteView {
    private LinearLayout rootLayout, netErrorLayout;
    private ImageView headerBackView;
    private TextView headerTitle, headerRightText, reloadText;
    private FrameLayout headerRightLayout;

    private SwipeToLoadLayout swipeLayout;
    private SafeWebView webView;

    private Context mContext;

    /**
     * Calls back into this activity through UserInviteContract.UserInviteView.
     */
    private InvitePresenter presenter;
    /**
     * Title pushed by the presenter through setPageTitle; when set, it overrides the titles the
     * web page reports.
     */
    private String pageTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_invite);

        mContext = this;

        EventBus.getDefault().register(this);

        // Created before initWebView, which calls setupWebView and loadInviteInfo on it.
        presenter = new InvitePresenter(this);

        initViews();
        initWebView();

        bindListeners();
    }

    public void initViews() {
        View statusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarView);

        headerBackView = (ImageView) findViewById(R.id.iv_header_back);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerRightLayout = (FrameLayout) findViewById(R.id.fl_header_right);
        headerRightText = (TextView) findViewById(R.id.tv_header_right);

        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) findViewById(R.id.tv_net_reload);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_invite);
        webView = (SafeWebView) findViewById(R.id.swipe_target);

        rootLayout = (LinearLayout) findViewById(R.id.ll_invite_parent);
    }

    /**
     * Shows the header's right-hand text, allows pull-to-refresh but not load-more, and installs
     * the title handler. It then has the presenter configure the web view and start the first load
     * with an empty argument.
     */
    private void initWebView() {
        headerRightLayout.setVisibility(View.VISIBLE);
        headerRightText.setText("邀请记录");
        headerRightText.setVisibility(View.VISIBLE);

        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // With no pushed title, the page's own title is shown unless it is empty, contains
                // a fixed substring or is itself a URL; in those cases the header keeps its
                // previous text.
                if (EmptyCheck.isEmpty(pageTitle)) {
                    if (!EmptyCheck.isEmpty(title) && !title.contains("samplestore") && !ValidateUtils.isUrl(title)) {
                        headerTitle.setText(title);
                    }
                } else {
                    headerTitle.setText(pageTitle);
                }
            }
        };

        webView.setWebChromeClient(webChromeClient);

        presenter.setupWebView(webView);

        presenter.loadInviteInfo("");
    }

    private void bindListeners() {
        headerBackView.setOnClickListener(this);
        headerRightText.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void showNetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.GONE);
        // The reload click only becomes active once the error view has been shown.
        reloadText.setOnClickListener(this);
    }

    @Override
    public void setPageTitle(String title) {
        pageTitle = title;
    }

    /**
     * Expects inviteInfo, its QR code and itemBean to be non-null, since their getters are called
     * directly. Each call installs a new WebViewClient that holds that call's values and replaces
     * the previous client.
     */
    @Override
    public void showInviteInfo(final String invitePath, InviteInfoBean inviteInfo, UserInviteItemBean itemBean) {
        netErrorLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
        webView.loadUrl(invitePath);

        final String groupId = itemBean.getGroupid();
        final String groupLevel = itemBean.getGroup_level();
        final String name = itemBean.getShowname();
        final String inviteCode = inviteInfo.getInvitecode();
        final String imgType = inviteInfo.getQrcode().getImgtype();
        final String imgData = inviteInfo.getQrcode().getImgdata();
        final String inviteUrl = inviteInfo.getInviteurl();

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String imgTypeStr = null;
                if (!EmptyCheck.isEmpty(imgType)) {
                    // Makes the image type end with exactly one comma: "abc" becomes "abc,",
                    // "abc," stays as it is, and an empty or null type stays null.
                    if (imgType.endsWith(",")) {
                        imgTypeStr = imgType;
                    } else {
                        imgTypeStr = imgType + ",";
                    }
                }

                // Seven single-quoted, escaped arguments; a null value reaches the page as the
                // text null because escapeJs uses String.valueOf.
                String jsParam = "'" + escapeJs(groupId) + "','" + escapeJs(groupLevel) + "','" + escapeJs(name) + "','"
                        + escapeJs(inviteCode) + "','" + escapeJs(imgTypeStr) + "','" + escapeJs(imgData) + "','"
                        + escapeJs(inviteUrl) + "'";
                String jsMsg = "javascript:appInvitation(" + jsParam + ")";
                webView.loadUrl(jsMsg);
            }
        };

        webView.setWebViewClient(webViewClient);

        // Stops the refresh spinner one second after the data arrives, which also ends a pull
        // started through startRefreshing.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void showShare(ShareBean shareBean) {
        // Anchored at the bottom of the root layout, as a non-invite share built from the bean's
        // title, description, icon and target URL.
        new SharePopup.Builder()
                .setContext(mContext)
                .setInvite(false)
                .setTitle(shareBean.getTitle())
                .setContent(shareBean.getDesc())
                .setShareIcon(shareBean.getShareIcon())
                .setTargetUrl(shareBean.getTargetUrl())
                .build().showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            // Web history is used only while the current URL does not contain a fixed host string;
            // on that page, or with no history, the screen closes.
            if (webView.canGoBack() && !webView.getUrl().contains("www.baidu.com")) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.tv_header_right) {
            startActivity(new Intent(mContext, InviteRecordActivity.class));
        } else if (v.getId() == R.id.tv_net_reload) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                presenter.loadInviteInfo("");
            } else {
                ToastUtils.showToast(mContext, "网络异常");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the header back button; returning true consumes the key so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack() && !webView.getUrl().contains("www.baidu.com")) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pull-to-refresh callback; without network the spinner is stopped here, otherwise
     * showInviteInfo stops it.
     */
    @Override
    public void startRefreshing() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            presenter.loadInviteInfo("");
        } else {
            ToastUtils.showToast(mContext, "网络异常");
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Delivered on the main thread: type "1" shares, "2" reloads with argument "1", and other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteEvent(TypeEvent event) {
        String type = event.getType();

        if (TextUtils.equals(type, "1")) {
            presenter.share();
        } else if (TextUtils.equals(type, "2")) {
            presenter.loadInviteInfo("1");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also forwards every result to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate so the bus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        return this;
    }
}
