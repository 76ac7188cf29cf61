/*
 * Shows a web page inside a pull-to-refresh layout, with a fallback error layout when there is no
 * network. The page URL comes from the third bottom-nav entry that MainActivity holds, or from a
 * fixed default. onCreateView wires the views, configures the WebView, loads the page and attaches
 * listeners. The static webView lets MainActivity route back presses through handleBackKey without
 * holding this fragment. A coupon id and flag that the page sends through the JS bridge are stored
 * in fields, then redeemed in onActivityResult by an asynchronous Retrofit call in redeemCoupon.
 */
package com.dorletec.ttmall.mall.category.fragment;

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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.MainBottomMenuLayout;
import com.dorletec.ttmall.MainBottomNavBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.global.AppCache;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.order.gborderlist.GBOrderListActivity;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.ttmall.mall.user.activity.UserCouponList;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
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

@SuppressLint("JavascriptInterface")
public class DiscoveryFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Static so the static handleBackKey can reach the page. Each new view overwrites it, and
     * onDestroy clears it only while it still points at this instance's view.
     */
    private static SafeWebView webView;
    /**
     * This instance's own WebView. onDestroy destroys it even after a newer fragment has replaced
     * the static reference.
     */
    private SafeWebView mWebView;
    private SwipeToLoadLayout swipeLayout;
    private LinearLayout errorLayout;
    private String homeUrl;
    private TextView titleView;
    private ImageView rightIcon;
    /**
     * Set to false whenever the home URL is loaded again, and set to true by ShopWebViewClient for
     * each intercepted link.
     */
    private static boolean urlOverridden = false;
    private String pageTitle = "";
    private String shareDesc = "";
    private String shareLink = "";
    private List<String> shareImages = new ArrayList<>();
    private SharedPreferences prefs;
    private LinearLayout themeLayout;
    /**
     * Becomes true on the first onPause or onStop after a share has started. Nothing in this class
     * sets it back to false.
     */
    private boolean shareFinished;
    /**
     * Set by the page through the JS bridge together with jsCouponFlag. onActivityResult redeems
     * it only when the flag is true, then clears both.
     */
    private String couponId;
    private boolean jsCouponFlag = false;
    /**
     * Set once shareCurrentPage runs. Only after that do onPause and onStop mark the share as
     * finished.
     */
    private boolean shareInProgress = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills in the reference if the Activity overload of onAttach did not set it.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params on the root view are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_theme, null);
        webView = (SafeWebView) view.findViewById(R.id.swipe_target);
        mWebView = webView;
        //初始化 sharedPref 对象
        prefs = getActivity().getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        urlOverridden = false;
        // bindViews must run first, because initViewState, loadHomeUrl and setListeners all use
        // the bound views. The WebView clients are installed before the first loadUrl, so that
        // load already goes through them.
        bindViews(view);
        initViewState();
        loadHomeUrl();
        setListeners();
        return view;
    }

    /**
     * Also called by ShopWebViewClient when a main-frame load fails. The reload button switches
     * the two layouts back.
     */
    public void showErrorState() {
        swipeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the third entry's URL has changed, and only when the list has more
        // than four items. Returning to the tab therefore keeps the current page. For example,
        // homeUrl A with the entry now B loads B, while an entry still equal to A does nothing.
        List<MainBottomNavBean> list = ((MainActivity) getActivity()).getBottomNavList();
        if (list != null && list.size() > 4) {
            if (CommonUtils.isNotEmpty(list.get(2).getUrl()) && !list.get(2).getUrl().equals(homeUrl)) {
                homeUrl = list.get(2).getUrl();
                urlOverridden = false;
                webView.loadUrl(homeUrl);
            }
        }
    }

    private void bindViews(View view) {
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.them_swipe_refresh);
        // Only pull-down refresh is used; there is no load-more paging.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(true);
        webView = (SafeWebView) view.findViewById(R.id.swipe_target);

        //网络异常布局
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        TextView reloadButton = (TextView) view.findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When online, it asks MainActivity to reload the nav config (passing true), shows
                // the content again and reloads the home URL. When offline it only shows a toast
                // and the error layout stays.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    ((MainActivity) getActivity()).loadNavConfig(true);
                    swipeLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    loadHomeUrl();
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常");
                }
            }
        });
        themeLayout = (LinearLayout) view.findViewById(R.id.ll_theme_parent);
        ImageView back = (ImageView) view.findViewById(R.id.iv_header_back);
        titleView = (TextView) view.findViewById(R.id.tv_header_title);
        // INVISIBLE rather than GONE, so the back arrow still takes its space in the header.
        back.setVisibility(View.INVISIBLE);
        rightIcon = (ImageView) view.findViewById(R.id.iv_header_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        // This icon opens the order list through onClick.
        rightIcon.setImageResource(R.mipmap.ic_gb_order_list);
    }

    /**
     * 初始化各种View的状态（可见与否）
     */
    private void initViewState() {
        // Offline at creation only switches to the error layout. WebView setup and the first load
        // still run.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            swipeLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
        setupWebView();
    }

    /**
     * 配置WebView
     */
    private void setupWebView() {
        // The dialog is dismissed once progress reaches 80, not when the load completes. Every
        // later progress update at or above 80 calls dismiss again.
        LoadingDialogUtils.show(activity);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 80) {
                    LoadingDialogUtils.dismiss();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // pageTitle keeps every non-empty title, even when the header text is left
                // unchanged.
                if (CommonUtils.isNotEmpty(title)) {
                    pageTitle = title;
                    // Titles that contain this marker or parse as a URL leave the previous header
                    // text in place.
                    if (title.contains("shopmall") || ValidateUtils.isUrl(title)) {

                    } else if (title.contains("-示例商城")) {
                        //标题带有商城后缀时，将其截掉显示在App界面
                        String shortTitle = title.substring(0, title.indexOf("-"));
                        titleView.setText(shortTitle);
                    } else {
                        titleView.setText(title);
                    }
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Lollipop. Compatibility mode lets some HTTP content
        // load inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page reaches this object as jsInterface. The first callback stores the coupon id and
        // flag for onActivityResult. The second switches to the user tab and records it as the
        // menu layout's previous selection.
        JsBridge jsBridge = new JsBridge(getActivity());
        jsBridge.setCallback(new JsBridge.JsCallback() {
            @Override
            public void onCouponResult(String couponId, boolean flag) {
                DiscoveryFragment.this.couponId = couponId;
                jsCouponFlag = flag;
            }
        });
        jsBridge.setCallback(new JsBridge.JsBridgeCallback() {
            @Override
            public void onSwitchToUser() {
                //H5口子跳转我的页面
                ((MainActivity) getActivity()).switchTab(R.id.bottom_user);
                ((MainActivity) getActivity()).getBottomMenuLayout().setPreId(R.id.bottom_user);
            }
        });
        webView.addJavascriptInterface(jsBridge, "jsInterface");
        // Replaces the whole user-agent string with a fixed value instead of appending to the
        // default.
        webSettings.setUserAgentString("shopmallappandroid");
        webView.setWebViewClient(new ShopWebViewClient());
    }

    private void loadHomeUrl() {
        List<MainBottomNavBean> list = ((MainActivity) getActivity()).getBottomNavList();
        // Uses index 2, so the list needs more than two items. The URL must also be non-empty and
        // valid, otherwise the fixed default is used. For example, a list of only two items loads
        // the default.
        if (list != null && list.size() > 2) {
            if (CommonUtils.isNotEmpty(list.get(2).getUrl()) && (ValidateUtils.isUrl(list.get(2).getUrl()))) {
                homeUrl = list.get(2).getUrl();
            } else {
                homeUrl = "https://m.shopmall.example/home.html";
            }
        } else {
            homeUrl = "https://m.shopmall.example/home.html";
        }
        LogUtils.debug("拼团中心", "" + homeUrl);
        webView.loadUrl(homeUrl);
    }

    /**
     * Returns true only when the back key was consumed: it is the back key and the WebView has
     * history. In every other case, including after onDestroy has cleared the view, it returns
     * false so the caller handles back itself.
     */
    public static boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            b = true;
        }
        return b;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清空缓存的 URL
        prefs.edit().remove("share_url").apply();
        // A newer fragment may already have replaced the static reference, so only this instance's
        // own view is cleared from it.
        if (webView == mWebView) {
            webView = null;
        }
        // Child views are removed before destroy is called on this instance's WebView.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen after a share has started marks the share as finished, and onStop
        // repeats this. The flag stops onActivityResult from opening the coupon list.
        if (shareInProgress) {
            shareFinished = true;
        }
    }

    /**
     * 初始化View上的各种监听
     */
    private void setListeners() {
        rightIcon.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // Offline refresh switches to the error layout. The spinner is still stopped by
                // the delayed task below.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    swipeLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    List<MainBottomNavBean> list = ((MainActivity) getActivity()).getBottomNavList();
                    if (list != null && list.size() > 4) {
                        // Same check as onResume. A changed index-2 URL becomes the new home and
                        // is loaded; otherwise the current page, not the home page, is reloaded.
                        if (CommonUtils.isNotEmpty(list.get(2).getUrl()) && !list.get(2).getUrl().equals(homeUrl)) {
                            homeUrl = list.get(2).getUrl();
                            urlOverridden = false;
                            webView.loadUrl(list.get(2).getUrl());
                        } else {
                            webView.reload();
                        }
                    } else {
                        webView.reload();
                    }
                }
                // Stops the spinner after a fixed 2 seconds, whether or not the page has finished
                // loading.
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // This local variable shadows the activity field. The cast assumes the host is
        // MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        if (activity.getBottomMenuLayout() != null) {
            activity.getBottomMenuLayout().setIOnDiscoveryClickedListener(new MainBottomMenuLayout.DiscoveryClickListener() {
                @Override
                public void onDiscoveryClicked() {
                    // Tapping the tab again scrolls the page to the top and shows the refreshing
                    // indicator.
                    webView.scrollTo(0, 0);
                    swipeLayout.setRefreshing(true);
                }
            });
        }
    }

    private class ShopWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            urlOverridden = true;
            String host = Uri.parse(url).getHost();
            // A link to a different host than homeUrl opens in an external app through
            // ACTION_VIEW. URLs with a null host, or any URL while homeUrl is null, stay in the
            // WebView.
            if (host != null && homeUrl != null && !host.equals(Uri.parse(homeUrl).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Same-host links are loaded explicitly and true is returned, so the WebView does not
            // also handle them itself.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures switch to the error layout. Failed images, scripts and
            // other sub-resources are ignored.
            if (request.isForMainFrame()) {
                showErrorState();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load instead of proceeding.
            handler.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_right_icon:
                //跳转到拼团列表
                startActivity(new Intent(activity, GBOrderListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 弹出分享菜单
     */
    private void showShareMenu() {
        TitleBarPopup dropDown = new TitleBarPopup.Builder().setContext(getActivity()).setShowShare(true).build();
        dropDown.showAsDropDown(rightIcon, 0, -DisplayUtils.dip2px(activity, 5.0f));
        dropDown.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
            @Override
            public void onShareClick() {
                //分享的是首页
                if (homeUrl != null) {
                    shareCurrentPage();
                } else {
                    ToastUtils.showToast(getActivity(), "没有可以分享的专题");
                }
            }
        });
    }

    /**
     * 分享首页
     */
    private void shareCurrentPage() {
        shareInProgress = true;
        // Empty when no user is cached. In that case the link carries no invite code.
        String invitecode = "";
        UserBean user = AppCache.user;
        if (user != null) {
            invitecode = user.getInvitecode();
        }
        shareImages.clear();
        // Image, title and description are read from prefs under these keys. A missing title or
        // description falls back to string resources.
        shareImages.add(prefs.getString("share_url", ""));
        pageTitle = prefs.getString("share_title", "");
        shareDesc = prefs.getString("share_des", "");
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
        // Appends with "&" when the URL already has a query. For example, "home.html?a=1" with
        // code K gives "home.html?a=1&invitecode=K", and "home.html" gives
        // "home.html?invitecode=K".
        if (CommonUtils.isNotEmpty(invitecode)) {
            if (homeUrl.contains("?")) {
                shareLink = homeUrl + "&invitecode=" + invitecode;
            } else {
                shareLink = homeUrl + "?invitecode=" + invitecode;
            }
        } else {
            shareLink = homeUrl;
        }
        shareBean.setShareurl(shareLink);
        SharePopupWindow share = new SharePopupWindow(getActivity(), shareBean, false, "", "", "");
        //显示窗口
        share.showAtLocation(themeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shareInProgress) {
            shareFinished = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share library first, and only then handled by result code
        // here.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // Result 1100 with data redeems the couponId extra. Result 1111 opens the coupon list, but
        // only when an access token is present.
        if (resultCode == 1100) {
            if (data != null) {
                String couponId = data.getStringExtra("couponId");
                redeemCoupon(getActivity(), couponId);
            }
        } else if (resultCode == 1111) {
            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                startActivity(new Intent(getActivity(), UserCouponList.class));
            }
        } else {
            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                //领取优惠券
                if (CommonUtils.isNotEmpty(couponId) && jsCouponFlag) {
                    redeemCoupon(getActivity(), couponId);
                    couponId = null;
                    jsCouponFlag = false;
                } else if (!shareFinished) {
                    startActivity(new Intent(getActivity(), UserCouponList.class));
                }
            }
        }
    }

    /**
     * 兑换优惠券
     */
    private void redeemCoupon(final Context context, String couponId) {
        // The dialog is dismissed in both callbacks of the asynchronous request below.
        LoadingDialogUtils.show(context);
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("couponid", couponId);
        Call<JSONObject> call = ApiClient.getService().receiveCoupon(maps);
        call.enqueue(
                new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        LoadingDialogUtils.dismiss();
                        if (response.body() != null) {
                            try {
                                // Body code 1100 shows the success toast. Any other code shows the
                                // server's msg if it is non-empty. A missing key throws
                                // JSONException, which is printed and shows no toast.
                                if (response.body().getInt("code") == 1100) {
                                    //成功兑换优惠券
                                    ToastUtils.showToast(context, "领取成功~");
                                } else {
                                    if (CommonUtils.isNotEmpty(response.body().getString("msg"))) {
                                        ToastUtils.showToast(context, response.body().getString("msg"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // A network failure only closes the dialog and shows no message.
                        LoadingDialogUtils.dismiss();
                    }
                });
    }
}
