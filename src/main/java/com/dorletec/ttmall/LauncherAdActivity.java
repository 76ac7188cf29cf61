/*
 * Shows a launch advert in a WebView whose page URL comes from the ad_url intent extra. Links open
 * in the same view, and pressing back closes the ad and starts MainActivity.
 */
package com.dorletec.ttmall;

import com.dorletec.common.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LauncherAdActivity extends BaseActivity{

    private String adUrl;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_ad);
        TTApp.getInstance().addActivity(this);
        adUrl = getIntent().getStringExtra("ad_url");
        initViews();
        initWebView();
    }

    protected void initViews() {
        webView = (WebView) findViewById(R.id.ad_webview);
    }

    protected void initWebView (){
        // Pinch zoom is allowed with the on-screen zoom buttons hidden, and pages are laid out at
        // their wide viewport and scaled to fit.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);// 设置可运行JS脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许脚本自动打开窗口
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);// 关键点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        //屏幕宽高
        DisplayMetrics displayMetrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //网页加载字体缩放
        int mDensity =displayMetrics.densityDpi;
        // Chooses the initial zoom from the screen density: 120 dpi gets CLOSE, 160 gets MEDIUM,
        // and 213, 240 and 320 all get FAR. Any other value, such as 480, keeps the WebView's
        // default.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if(mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(mDensity == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(mDensity == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including links to other sites, stays in this view instead of
                // opening a browser.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(adUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishing before starting MainActivity keeps the ad off the back stack; the key
            // event is still passed to the superclass afterwards.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
