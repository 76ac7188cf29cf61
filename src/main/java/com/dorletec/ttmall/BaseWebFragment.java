/*
 * Hosts a JavaScript-enabled SafeWebView for the fragments that extend it. It wires in a JsBridge,
 * a fixed user agent and a WebViewClient that keeps same-site links inside the view and sends
 * main-frame load errors to the overridable onPageError hook. The most recently created view is
 * also kept in a static field, so the host activity can route the back key through handleBackKey
 * without holding a fragment reference. onDestroy clears that field only when it still points at
 * this fragment's view.
 */
package com.dorletec.ttmall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;

public abstract class BaseWebFragment extends Fragment{

    /**
     * Shared by all instances; each onCreateView overwrites it, so handleBackKey acts on the page
     * created last.
     */
    private static SafeWebView webView;

    /**
     * This instance's own view, kept so onDestroy can still destroy it after another fragment has
     * replaced the static field.
     */
    private SafeWebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity ()).inflate(R.layout.layout_base_web_fragment, null);
        //获取WebView
        webView = (SafeWebView) view.findViewById(R.id.swipe_target);
        mWebView = webView;
        //初始化WebView的设置
        initWebSettings();
        return view;
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // 将图片调整到适合WebView的大小
        webSettings.setUseWideViewPort(true);// 关键点
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以存储
        webSettings.setDomStorageEnabled(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置是否支持javascript代码
        webSettings.setJavaScriptEnabled(true);
        // js
        JsBridge mMainJsBridge = new JsBridge(getActivity());
        // The callback casts the host to MainActivity, so the fragment must be attached to a
        // MainActivity when the page calls it.
        mMainJsBridge.setCallback(
                new JsBridge.JsBridgeCallback() {
                    @Override
                    public void onSwitchToUser() {
                        ((MainActivity)getActivity()).switchTab(R.id.bottom_user);
                        ((MainActivity)getActivity()).getBottomMenuLayout().setPreId(R.id.bottom_user);
                    }
                }
        );
        // Page scripts reach the bridge object through the global name jsInterface.
        webView.addJavascriptInterface(mMainJsBridge, "jsInterface");
        // ua 加入APP相关标识
        String ua = "shopappandroid";
        webSettings.setUserAgentString(ua);
        webView.setWebViewClient(new WebErrorClient());
    }

    private class WebErrorClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another site opens in the phone's browser, away from the page's JS bridge.
            if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Same-site links load in this view, and returning true tells the WebView the
            // navigation was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed images or scripts are ignored; only a failed top-level page triggers
            // onPageError.
            if (request.isForMainFrame()) {
                onPageError();
            }
        }
    }

    //WebView出错了
    public void onPageError() {

    }

    public static boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Returns false when no view exists or its history is empty, which lets the caller run its
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                isHandled = true;
            }
        }
        return isHandled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView == mWebView) {
            webView = null;
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
