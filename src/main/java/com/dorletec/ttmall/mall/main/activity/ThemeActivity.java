/*
 * Shows a web page, whose address comes from the "ad_url" intent extra, inside a pull-to-refresh
 * WebView. The header title follows the page's title, and the right icon opens a share menu.
 * onCreate reads the extras and then runs findViews, setupViews and bindListeners in that order,
 * because the later two use the views the first one looks up. A JavaScript bridge named
 * "jsInterface" writes coupon results into jsCouponId and jsCouponValid, which onActivityResult
 * later uses to claim a coupon through receiveCoupon. Share text and images are read from the
 * "sp_cache" preferences, and their share keys are removed in onDestroy.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.global.AppCache;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.ttmall.mall.user.activity.UserCouponList;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网页界面
 */
@SuppressLint("JavascriptInterface")
public class ThemeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The page host; its view id is the swipe target that the refresh layout drags.
     */
    private SafeWebView webView;

    //标题
    private TextView titleView;
    private ImageView backButton;
    private ImageView rightIcon;

    private SwipeToLoadLayout refreshLayout;
    private LinearLayout parentLayout;
    private LinearLayout unnormalLayout;
    private TextView reloadButton;

    private Activity activity;

    /**
     * The page address from the intent, loaded at setup and on reload and used as the base of the
     * shared link; it stays null when the extra is absent.
     */
    private String adUrl;

    /**
     * The last non-empty title the page reported, possibly a URL, or a stored share title written
     * over it by doShare; doShare uses it as the share title.
     */
    private String pageTitle = "";
    private String shareUrl = "";
    private String shareDesc = "";
    private String shareImage = "";
    /**
     * Rebuilt by each doShare with exactly one entry, the chosen image address, which may be
     * empty.
     */
    private List<String> shareImages = new ArrayList<>();

    //是否为线下体验店
    private boolean offline;

    /**
     * When true, and the page is not offline, the share icon is hidden.
     */
    private boolean gbRoles;

    private SharedPreferences prefs;

    //优惠券
    private String jsCouponId;
    /**
     * Set by the bridge callback; a coupon is claimed on return only when this is true and
     * jsCouponId is non-empty.
     */
    private boolean jsCouponValid = false;

    /**
     * Set once doShare opens the share panel; onStop turns it into shared when the activity leaves
     * the screen.
     */
    private boolean shareRequested = false;
    /**
     * Once true, a generic activity result no longer opens the coupon list.
     */
    private boolean shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        activity = this;

        Map<String, String> map = new HashMap<>();
        map.put("type", "ThemeActivity");
        // Sends an analytics event that tags this screen with the "type" attribute.
        MobclickAgent.onEvent(activity, "goods_details", map);

        // Registers with the app-wide activity list kept by the application object.
        TTApp.getInstance().addActivity(this);
        jsCouponValid = false;

        shared = false;

        prefs = getSharedPreferences("sp_cache", Context.MODE_PRIVATE);

        adUrl = getIntent().getStringExtra("ad_url");
        offline = getIntent().getBooleanExtra("offline", false);
        gbRoles = getIntent().getBooleanExtra("gbRoles", false);
        if (CommonUtils.isNotEmpty(adUrl)) {
            adUrl = adUrl.replaceAll(" ", "");
            LogUtils.debug("链接", adUrl);
        }

        // The order matters: setupViews and bindListeners dereference the fields that findViews
        // fills.
        findViews();
        setupViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause, so every resume and pause is
        // reported.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(activity); 
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(activity);
    }

    protected void findViews() {
        webView = (SafeWebView) findViewById(R.id.swipe_target);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);

        // Only pull-down refresh is used; load-more is switched off.
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.them_swipe_refresh);
        if (null != refreshLayout) {
            refreshLayout.setLoadMoreEnabled(false);
            refreshLayout.setRefreshEnabled(true);
        }

        parentLayout = (LinearLayout) findViewById(R.id.ll_theme_parent);

        unnormalLayout = (LinearLayout) findViewById(R.id.ll_unnormal);
        reloadButton = (TextView) findViewById(R.id.tv_reload);
    }

    /**
     * Network state is checked once here; after that the reload button is the only way from the
     * error layout back to the page.
     */
    protected void setupViews() {
        //是否连接网络
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            refreshLayout.setVisibility(View.GONE);
            unnormalLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            unnormalLayout.setVisibility(View.GONE);
        }

        titleView.setVisibility(View.VISIBLE);
        // In the offline case the title is fixed and there is no icon; gbRoles hides the icon
        // only; otherwise the share icon shows and the title stays empty until the page reports
        // one.
        if (offline) {
            rightIcon.setVisibility(View.INVISIBLE);
            titleView.setText("线下体验店");
        } else {
            if (gbRoles) {
                rightIcon.setVisibility(View.INVISIBLE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.mipmap.detail);
                titleView.setText("");
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            //接受返回的标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // In the offline case the page title is ignored so the fixed header text stays.
                if (offline) {
                    titleView.setText("线下体验店");
                } else {
                    if (CommonUtils.isNotEmpty(title)) {
                        pageTitle = title;
                        // pageTitle is stored before this filter, so a title shaped like a URL
                        // still becomes the share title even though it is never shown.
                        if (!title.contains("examplemall") && !ValidateUtils.isUrl(title)) {
                            // A title with the suffix is cut at its first occurrence, so
                            // "Sale-示例商城" shows "Sale"; a title containing "undefined" leaves the
                            // header text as it was.
                            if (title.contains("-示例商城")) {
                                String shortTitle = title.substring(0, title.indexOf("-示例商城"));
                                titleView.setText(shortTitle);
                            } else if (title.contains("undefined")) {

                            } else {
                                titleView.setText(title);
                            }
                        }
                    }
                }
            }

            //接受返回进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // These overrides only delegate to the default WebChromeClient behaviour.
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setJavaScriptEnabled(true);
        // Mixed content can be set only from API 21; compatibility mode lets some insecure
        // resources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //注入JS接口
        JsBridge jsBridge = new JsBridge(activity);
        // The bridge reports the outcome of a coupon action from the page; the values are read
        // only later, in onActivityResult.
        jsBridge.setCallback(new JsBridge.JsCallback() {
            @Override
            public void onCouponResult(String couponId, boolean isSuccess) {
                jsCouponId = couponId;
                jsCouponValid = isSuccess;
            }
        });
        // The bridge is registered before the first loadUrl, so the first page can already call
        // window.jsInterface.
        webView.addJavascriptInterface(jsBridge, "jsInterface");
        webView.loadUrl(adUrl);

        // Replaces the whole user agent string rather than appending to it.
        webSettings.setUserAgentString("exampleappandroid");

        // The client is set after loadUrl has started, and it handles later navigations.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the phone's browser, away from the page's JS bridge.
                if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // A same-site link is loaded into this view directly.
                webView.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing it.
                handler.cancel();
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                webView.reload();
                // The refresh indicator is hidden after a fixed 2000 ms, whether or not the reload
                // has finished.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                // Back steps through page history unless the current URL contains the hard-coded
                // host; in that case, or when there is no history, the activity finishes with
                // result code 100.
                if (webView != null && webView.canGoBack()) {
                    if (!webView.getUrl().contains("www.baidu.com")) {
                        webView.goBack();
                    } else {
                        setResult(100);
                        finish();
                    }
                } else {
                    setResult(100);
                    finish();
                }
                break;
            case R.id.iv_header_right_icon:
                showShareMenu();
                break;
            case R.id.tv_reload:
                // Reload needs both a connection and a non-empty address; it shows the page layout
                // again before loading.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (CommonUtils.isNotEmpty(adUrl)) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        unnormalLayout.setVisibility(View.GONE);
                        webView.loadUrl(adUrl);
                    }
                } else {
                    ToastUtils.showToast(activity, "网络异常");
                }
                break;
        }
    }

    private void showShareMenu() {
        //判断分享的URL是否为空
        TitleBarPopup dropDownPopup = new TitleBarPopup.Builder().setContext(activity).setShowShare(true).build();
        // The popup drops 5 dp above the icon's bottom edge, so it overlaps the icon slightly.
        dropDownPopup.showAsDropDown(rightIcon, 0, -DisplayUtils.dip2px(activity, 5.0F));
        dropDownPopup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
            @Override
            public void onShareClick() {
                // Only a null address is refused here; an empty one still reaches doShare.
                if (adUrl != null) {
                    doShare();
                } else {
                    ToastUtils.showToast(activity, "没有可以分享的内容");
                }
            }
        });
    }

    private void doShare() {
        shareRequested = true;

        UserBean userBean = AppCache.user;
        String inviteCode = "";
        if (userBean != null) {
            inviteCode = userBean.getInvitecode();
        }

        shareImages.clear();
        // The image comes from "share_url" and falls back to "pic_url"; when both are absent the
        // single list entry is an empty string.
        String sharePicUrl = prefs.getString("share_url", "");
        if (CommonUtils.isNotEmpty(sharePicUrl)) {
            shareImage = sharePicUrl;
        } else {
            shareImage = prefs.getString("pic_url", "");
        }
        shareImages.add(shareImage);

        // A stored title overwrites pageTitle itself, so it stays in effect until the page reports
        // a new title.
        String shareTitle = prefs.getString("share_title", "");
        if (CommonUtils.isNotEmpty(shareTitle)) {
            pageTitle = shareTitle;
        }

        String shareDes = prefs.getString("share_des", "");
        if (CommonUtils.isNotEmpty(shareDes)) {
            shareDesc = shareDes;
        }

        // Empty title and description fall back to the app name and a default description string.
        ShareBean shareBean = new ShareBean();
        if (CommonUtils.isNotEmpty(pageTitle)) {
            shareBean.setTitle(pageTitle);
        } else {
            shareBean.setTitle(getString(R.string.app_name));
        }
        if (CommonUtils.isNotEmpty(shareDesc)) {
            shareBean.setDesc(shareDesc);
        } else {
            shareBean.setDesc(getString(R.string.share_deafult_des));
        }
        shareBean.setImgurl(shareImages);

        if (CommonUtils.isNotEmpty(inviteCode)) {
            if (adUrl.contains("?")) {
                shareUrl = adUrl + "&invitecode=" + inviteCode;
            } else {
                shareUrl = adUrl + "?invitecode=" + inviteCode;
            }
        } else {
            shareUrl = adUrl;
        }

        shareBean.setShareurl(shareUrl);
        SharePopupWindow sharePopupWindow = new SharePopupWindow(
                activity, shareBean, false, "", "", "");
        sharePopupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shareRequested) {
            shared = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share keys are cleared so that the next page opened does not inherit this page's
        // share data.
        prefs.edit().remove("pic_url").apply();
        prefs.edit().remove("share_title").apply();
        prefs.edit().remove("share_url").apply();
        prefs.edit().remove("share_des").apply();

        // Clients and JavaScript are detached before destroy, so no callback reaches the finishing
        // activity.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }

    //实现返回键，返回上一个网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Going back within the page returns early without calling super, so the default back
        // handling that would close the activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (!webView.getUrl().contains("www.baidu.com")) {
                webView.goBack();
                return false;
            } else {
                // Finishing still falls through to super, which receives the same key event.
                setResult(100);
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is given the result first, so share callbacks still fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Result 1100 claims the coupon id carried in the returned data. Result 1111 opens the
        // coupon list when the user is logged in. Any other result, when logged in, claims the
        // bridge's coupon if it is valid, or otherwise opens the coupon list unless a share has
        // taken place.
        if (resultCode == 1100) {
            if (data != null) {
                String couponId_ = data.getStringExtra("couponId");
                receiveCoupon(activity, couponId_);
            }
        } else if (resultCode == 1111) {
            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                startActivity(new Intent(activity, UserCouponList.class));
            }
        } else {
            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                if (CommonUtils.isNotEmpty(jsCouponId) && jsCouponValid) {
                    receiveCoupon(activity, jsCouponId);
                } else {
                    if (!shared) {
                        startActivity(new Intent(activity, UserCouponList.class));
                    }
                }
            }
        }
    }

    /**
     * Shows a loading dialog and posts the id as "couponid". The dialog is dismissed on every
     * response or failure. A body code of 1100 shows a success toast; any other code shows the
     * server's "msg" when it is non-empty. A null body or a JSON parse error ends silently.
     */
    private void receiveCoupon(final Context context, String couponId) {
        LoadingDialogUtils.show(context);
        Map<String, String> map = new HashMap<>();
        map.put("couponid", couponId);
        ApiClient.getService().receiveCoupon(map).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        if (response.body().getInt("code") == 1100) {
                            ToastUtils.showToast(context, "领取成功~");
                        } else {
                            if (CommonUtils.isNotEmpty(response.body().getString("msg")))
                                ToastUtils.showToast(context, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                ToastUtils.showToast(context, "网络异常");
            }
        });
    }
}
