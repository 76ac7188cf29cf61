/*
 * Shows the registration agreement in a WebView with JavaScript, zoom and DOM storage enabled.
 * Every link is reloaded inside the same WebView, and the back icon closes the activity.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;

/**
 * 用户协议
 */
public class UserProtocol extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        initViews();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.imageview_user_protocol_back);
        final WebView protocolWebView = (WebView) findViewById(R.id.webview_user_protocol);

        backView.setOnClickListener(this);

        WebSettings webSettings = protocolWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        //重定向问题
        protocolWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                protocolWebView.loadUrl(url);
                return true;
            }
        });
        // The agreement page is a fixed address; no intent extra can change it.
        protocolWebView.loadUrl("https://m.mall.example/v/auth/regist/agreement");
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered, so it is the only case.
        switch (v.getId()) {
            case R.id.imageview_user_protocol_back:
                finish();
                break;
        }
    }
}
