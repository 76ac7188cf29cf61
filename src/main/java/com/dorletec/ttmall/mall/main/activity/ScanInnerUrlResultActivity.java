/*
 * Displays the URL passed in the "inner_url" extra inside a WebView with JavaScript, DOM storage,
 * a "jsInterface" bridge and a thin progress bar. Link clicks pass through InnerUrlWebViewClient.
 * Links that ValidateUtils.isOtherSite reports as another site compared with innerUrl open
 * externally through ACTION_VIEW, and all others load in the same WebView. Back steps through the
 * WebView history before closing the activity.
 */
package com.dorletec.ttmall.mall.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;

/**
 * 扫描本站url二维码跳转
 */
public class ScanInnerUrlResultActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * Serves both as the first page to load and as the reference site for every later link check.
	 */
	private String innerUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_inner_url);

		innerUrl = getIntent().getStringExtra("inner_url");
		bindViews();
		initWebView();
	}

	protected void bindViews() {
		webView = (WebView) findViewById(R.id.wv_inner_url);
	}

	protected void initWebView() {
		//创建加载进度条
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		//设置进度条尺寸
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
				.MATCH_PARENT, 5));
		progressBar.setBackgroundResource(R.color.green);
		// The bar is added as a child of the WebView itself, full width and 5 pixels tall.
		webView.addView(progressBar);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView web, int newProgress) {
				// The bar hides at 100. Any lower value shows it again, so a new page load after a
				// finished one brings it back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(web, newProgress);
			}


			// These three JS dialog hooks only delegate to WebChromeClient's default handling.
			public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
				return super.onJsAlert(webView, url, message, result);
			}

			public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
				return super.onJsConfirm(webView, url, message, result);
			}

			public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(webView, url, message, defaultValue, result);
			}

		});

		WebSettings settings = webView.getSettings();

		//调整webview的自适应功能
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		//开启localstorage
		settings.setDomStorageEnabled(true);
		//  编码
		settings.setDefaultTextEncodingName("utf-8");

		settings.setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		JsBridge jsBridge = new JsBridge(this);
		// Page scripts reach the JsBridge methods through the name "jsInterface".
		webView.addJavascriptInterface(jsBridge, "jsInterface");

		webView.loadUrl(innerUrl);

		//设置WebView的浏览器名称
		settings.setUserAgentString("tongtongappandroid");

		webView.setWebViewClient(new InnerUrlWebViewClient());
	}

	private class InnerUrlWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For example, a link to a different site opens in an external app and is not loaded
			// here. A same-site link is loaded by calling webView.loadUrl. Both paths return true
			// because this client handles the navigation itself.
			if (ValidateUtils.isOtherSite(url, innerUrl)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			webView.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView after the activity is torn down.
		webView.destroy();
	}

	@Override
	public void onBackPressed() {
		// With history, back goes to the previous page; with none, the activity closes.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
