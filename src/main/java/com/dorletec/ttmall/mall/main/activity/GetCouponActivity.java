/*
 * Shows a coupon web page in a pull-to-refresh WebView and lets the user claim the coupon through
 * the app's own API. onCreate reads the "coupon_url" extra and finds the views. setupWebView then
 * sets the page title rule, the WebView settings and a JsBridge whose callback stores couponId and
 * couponValid, and bindListeners wires the header and the refresh gesture. When another screen
 * returns, onActivityResult uses the result code to decide what happens next: claim a coupon
 * through requestCoupon, open the user's coupon list, or claim the id the page last reported. If
 * no network is found at start, an offline panel with a reload button is shown in place of the
 * page.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.global.AppCache;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.ttmall.mall.user.activity.UserCouponList;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 领取优惠券界面
 */
public class GetCouponActivity extends BaseActivity implements View.OnClickListener{

    private Activity activity;
    private SwipeToLoadLayout swipeLayout;
    private SafeWebView webView;
    private ImageView backImage;
    private TextView titleText,reloadText;
    private LinearLayout unnormalLayout;

    //优惠券地址及网页回传的参数
    private String couponUrl,couponId;
    /**
     * Set only by the page through the JsBridge callback; onActivityResult claims couponId only
     * when this is true and an access token exists.
     */
    private boolean couponValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupon);
        activity = this;
        // Starts false, so nothing is claimed until the page reports a valid coupon.
        couponValid = false;
        couponUrl = getIntent().getStringExtra("coupon_url");
        webView = (SafeWebView) findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.coupon_swipe_refresh);
        unnormalLayout = (LinearLayout) findViewById(R.id.ll_unnormal);
        reloadText  = (TextView) findViewById(R.id.tv_reload);
        backImage = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        // Loading more is turned off because the view holds a single page; pull-down only reloads
        // it.
        if (null != swipeLayout){
            swipeLayout.setLoadMoreEnabled(false);
            swipeLayout.setRefreshEnabled(true);
        }
        setupWebView();
        bindListeners();
    }

    private void setupWebView() {
        // The network is checked only once, here; the page is still requested below when offline,
        // and the reload button in onClick retries later.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            swipeLayout.setVisibility(View.GONE);
            unnormalLayout.setVisibility(View.VISIBLE);
        } else {
            swipeLayout.setVisibility(View.VISIBLE);
            unnormalLayout.setVisibility(View.GONE);
        }
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Title rule: an empty title, a title containing "examplemall" or a title that is
                // a URL shows the fixed heading; any other title has the site suffix cut off.
                if (CommonUtils.isNotEmpty(title)){
                    if (!title.contains("examplemall")){
                        if (!ValidateUtils.isUrl(title)){
                            if (title.contains("-示例商城")){
                                // Cuts at the first occurrence of the suffix, so anything after it
                                // is dropped too; e.g. "Weekend Deals-示例商城" shows as "Weekend
                                // Deals".
                                String newTitle = title.substring(0,title.indexOf("-示例商城"));
                                titleText.setText(newTitle);
                            }
                            else{
                                titleText.setText(title);
                            }

                        }else{
                            titleText.setText("领取优惠券");
                        }
                    }else{
                        titleText.setText("领取优惠券");
                    }
                }else{
                    titleText.setText("领取优惠券");
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName ("utf-8");
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP sub-resources in the platform's compatibility mode, on
            // API 21 and up where the setting exists.
            webSettings.setMixedContentMode(webSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        JsBridge jsBridge = new JsBridge(activity);
        jsBridge.setCallback(new JsBridge.JsCallback() {
            @Override
            public void onCouponResult(String s, boolean b) {
                // Each call overwrites the previous id and flag, so only the page's last report
                // counts.
                couponId = s;
                couponValid = b;
            }
        });
        // Page scripts reach the bridge under the name "jsInterface".
        webView.addJavascriptInterface(jsBridge,"jsInterface");
        webView.loadUrl(couponUrl);
        // Page requests carry this fixed user agent string.
        webSettings.setUserAgentString("exampleappandroid");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the phone's browser, away from the page's JS bridge.
                if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-site links stay in this WebView; returning true tells the WebView that this
                // method has already handled the load.
                webView.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error, so that page is not shown.
                handler.cancel();
            }
        });
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        reloadText.setOnClickListener(this);

        //下拉刷新
        swipeLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // Reloads whatever page is current, which may no longer be couponUrl.
                webView.reload();
                // The spinner is hidden after a fixed 2000 ms, whether or not the reload has
                // finished.
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_back:
                // Back steps through web history unless the current URL contains the listed host,
                // in which case the screen closes; the hardware back key in onKeyDown follows the
                // same rule.
                if (null != webView && webView.canGoBack() && !webView.getUrl().contains("www.baidu.com")) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_reload:
                if (NetworkUtils.isNetworkAvailable(activity)){
                    // Reload only works when a coupon URL was passed in; otherwise the offline
                    // panel stays on screen.
                    if (CommonUtils.isNotEmpty(couponUrl)){
                        swipeLayout.setVisibility(View.VISIBLE);
                        unnormalLayout.setVisibility(View.GONE);
                        webView.loadUrl(couponUrl);
                    }
                }else{
                    ToastUtils.showToast(activity,"网络异常");
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When a history step is taken the event is consumed; after finish() the event still
            // goes on to the default handling.
            if (null != webView && webView.canGoBack() && !webView.getUrl().contains("www.baidu.com")) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown has run.
        webView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1100: the returning screen's "couponId" extra is claimed directly, without the
        // login and couponValid checks used in the last branch.
        if (resultCode == 1100){
            if (data != null){
                String jscouponId = data.getStringExtra("couponId");
                requestCoupon(activity,jscouponId);
            }
        }else if (resultCode == 1111){
            // Result 1111 opens the coupon list only when an access token exists; without one,
            // nothing happens.
            if (CommonUtils.isNotEmpty(AppCache.accessToken)){//已登录
                startActivity(new Intent(activity,UserCouponList.class));
            }
        }else{
            // Any other result code claims the id the page last reported, e.g. when the user
            // returns from another screen now holding an access token.
            if (CommonUtils.isNotEmpty(AppCache.accessToken) && CommonUtils.isNotEmpty(couponId) && couponValid){
                requestCoupon(activity,couponId);
            }
        }
    }

    /**
     * 领取优惠券
     * @param context
     * @param couponId 优惠券id
     */
    private void requestCoupon(final Context context, String couponId) {
        // The dialog is closed in both onResponse and onFailure, so it cannot stay open after the
        // call ends.
        LoadingDialogUtils.show(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("couponid",couponId);
        ApiClient.getCouponApi().receiveCoupon(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body, as Retrofit gives for a non-2xx status, closes the dialog and shows
                // no message.
                if (response.body() != null){
                    JSONObject object = response.body();
                    try {
                        // Server code 1100 means the coupon was claimed; any other code shows the
                        // server's "msg" text if it is not empty.
                        if (object.getInt("code") == 1100){
                            ToastUtils.showToast(context,"领取成功~");
                        }else {
                            if (CommonUtils.isNotEmpty(object.getString("msg"))){
                                ToastUtils.showToast(context,object.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        // A missing "code" or "msg" field only logs the stack trace, and the user
                        // sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                ToastUtils.showToast(context,"网络异常");
            }
        });
    }
}
