/*
 * Shows a help page whose address comes from the "url" intent extra, in a SafeWebView. That view
 * has JavaScript, DOM storage and a JsBridge exposed as "jsInterface". Page titles are filtered
 * before they appear in the title bar. Links to other sites open in an external browser, and SSL
 * errors cancel the load. Both the back icon and the hardware back key step back through web
 * history before closing the activity.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.common.widget.safewebview.SafeWebView;

public class UsingHelp extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private ImageView noticeView;
    private SafeWebView webView;
    private String helpUrl;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.using_help);
        activity = this;
        // Read once in onCreate and passed directly to the first loadUrl.
        helpUrl = getIntent().getStringExtra("url");
        initViews();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.imageview_using_help_back);
        noticeView = (ImageView) findViewById(R.id.imageview_using_help_notice);
        webView = (SafeWebView) findViewById(R.id.webview_using_help);
        titleView = (TextView) findViewById(R.id.tv_help_title);

        backView.setOnClickListener(this);
        noticeView.setOnClickListener(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title shows the default "使用帮助". Titles containing "examplemall" or
                // looking like a URL leave the current title unchanged.
                if (CommonUtils.isNotEmpty(title)) {
                    if (title.contains("examplemall") || ValidateUtils.isUrl(title)) {
                    } else {
                        if (title.contains("-示例商城")) {
                            // Cuts at the first hyphen. For example "订单帮助-示例商城" becomes "订单帮助",
                            // but "A-B-示例商城" becomes just "A".
                            String s = title.substring(0, title.indexOf("-"));
                            titleView.setText(s);
                        } else if (title.contains("undefined")) {
                            // Every occurrence of "undefined" is removed and the rest is shown.
                            String s = title.replace("undefined", "");
                            titleView.setText(s);
                        } else {
                            titleView.setText(title);
                        }
                    }
                } else {
                    titleView.setText("使用帮助");
                }
            }
        });

        WebSettings settings = webView.getSettings();
        //使用宽视口
        settings.setUseWideViewPort(true);
        //将页面缩放到适合webview的大小
        settings.setLoadWithOverviewMode(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //设置编码
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Android 5.0, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上以兼容模式开启混合模式加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //绑定JavaScript接口
        JsBridge jsBridge = new JsBridge(activity);
        // Any page loaded in this view can call the bridge's exposed methods under the name
        // "jsInterface".
        webView.addJavascriptInterface(jsBridge, "jsInterface");

        webView.loadUrl(helpUrl);
        settings.setUserAgentString("exampleappandroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the phone's browser, away from the page's JS bridge.
                if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-site links load in this WebView. Returning true in both branches means the
                // WebView's default handling never runs.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            //证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
                sslErrorHandler.cancel();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_using_help_back:
                // The back icon walks web history first and closes the activity only when there is
                // none.
                if (webView.canGoBack()) webView.goBack();
                else finish();
                break;
            case R.id.imageview_using_help_notice:
                showNoticePopup();
                break;
            default:
                break;
        }
    }


    /**
     * 显示下拉弹窗
     */
    private void showNoticePopup() {
        // Built without the share entry and dropped below the notice icon, lifted by 5 dp
        // converted to pixels.
        TitleBarPopup popup = new TitleBarPopup.Builder().setContext(activity).setShowShare(false).build();
        popup.showAsDropDown(this.noticeView, 0, -DisplayUtils.dip2px(activity, 5.0F));
        popup.setBackgroundAlpha(1f);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the back icon; the default handling runs only when there
        // is no web history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
