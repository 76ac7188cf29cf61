package com.dorletec.ttmall.mall.category.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.MainBottomNavBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;

import java.util.List;

/**
 * The earlier main screen's category tab: the category page that the bottom navigation's second
 * item names, as the earlier home tab (MainFragmentHtml5) shows the first.
 */
public class CategoryFragmentHtml5 extends Fragment {
    private Activity activity;
    private SafeWebView webView;
    private SwipeToLoadLayout swipeLayout;
    private LinearLayout errorLayout;
    private String currentUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_category_h5, container, false);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.stl_category_page);
        webView = (SafeWebView) rootView.findViewById(R.id.swipe_target);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_net_error_init_gone);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(activity), "jsInterface");
        webSettings.setUserAgentString("shopappandroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        rootView.findViewById(R.id.tv_net_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    errorLayout.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    webView.loadUrl(currentUrl);
                }
            }
        });
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            errorLayout.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        }
        currentUrl = categoryUrl();
        webView.loadUrl(currentUrl);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String url = categoryUrl();
        if (webView != null && !url.equals(currentUrl)) {
            currentUrl = url;
            webView.loadUrl(currentUrl);
        }
    }

    private String categoryUrl() {
        List<MainBottomNavBean> navBeanList = activity instanceof MainActivity ? ((MainActivity) activity).getBottomNavList() : null;
        if (navBeanList != null && navBeanList.size() > 1 && CommonUtils.isNotEmpty(navBeanList.get(1).getUrl())
                && ValidateUtils.isUrl(navBeanList.get(1).getUrl())) {
            return navBeanList.get(1).getUrl();
        }
        return "https://m.shop.example/v/classify";
    }
}
