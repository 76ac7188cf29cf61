/*
 * Drives the invite screen: the constructor reads a parcelable invite item from the host
 * activity's intent extras and sets the page title. setupWebView configures the page's WebView,
 * and loadInviteInfo fetches invite details through the model. On success, notifyInviteReady
 * builds the page URL and passes it, with both beans, to the view. The fetched details are kept so
 * that share can build a ShareBean; until a fetch succeeds, share shows a toast instead.
 */
package com.dorletec.main.user.userinvite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.main.jsbridge.JsInterface;
import com.dorletec.main.user.UserInviteItemBean;
import com.dorletec.main.user.userinvite.model.InviteInfoBean;
import com.dorletec.main.user.userinvite.model.InviteModel;
import com.dorletec.main.user.userinvite.model.InviteModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

/**
 * Des: 邀请页面Presenter
 */

public class InvitePresenter {
    /**
     * Screen contract, also used as the source of the host activity for the model, toasts and
     * outgoing intents.
     */
    private UserInviteContract.UserInviteView view;
    private InviteModel model;
    /**
     * Group URL from the invite item; it stays null when no item arrived, and notifyInviteReady
     * then falls back to its fixed default page.
     */
    private String mUrl;
    private UserInviteItemBean inviteBean;
    /**
     * Null until a fetch returns a non-null bean; share checks it before building anything.
     */
    private InviteInfoBean inviteInfo;

    public InvitePresenter(UserInviteContract.UserInviteView view) {
        this.view = view;
        this.model = new InviteModelImpl(this.view.getHostActivity());

        initFromIntent();
    }

    private void initFromIntent() {
        Bundle extras = view.getHostActivity().getIntent().getExtras();
        if (extras != null) {
            inviteBean = extras.getParcelable("inviteBean");
        }
        // Without an item, the title is not set and mUrl stays null.
        if (inviteBean == null) return;

        mUrl = inviteBean.getGroup_url();
        String title = inviteBean.getShowname();
        view.setPageTitle(title);
    }

    /**
     * 配置邀请页面WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setupWebView(final SafeWebView webView) {
        //WebSettings配置
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        //https-http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page still load some http subresources on API 21
            // and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //jsBridge
        webView.addJavascriptInterface(new JsInterface(view.getHostActivity()), "jsInterface");
        //选择user-agent
        webSettings.setUserAgentString("tongtongappandroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                String current = view.getUrl();
                // The target host is compared case-insensitively with the host of the page now
                // shown; a null current URL or a URL without a host takes the else branch.
                if (current != null && target.getHost() != null
                        && target.getHost().equalsIgnoreCase(Uri.parse(current).getHost())) {
                    // Same-host links load inside this WebView.
                    webView.loadUrl(url);
                } else {
                    // Links to any other host are handed to the system with ACTION_VIEW, so they
                    // open outside the page.
                    InvitePresenter.this.view.getHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, target));
                }
                // Returning true in both branches means the WebView never navigates on its own for
                // these URLs.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
                super.onReceivedError(view, request, webResourceError);
                // Failed subresources such as images are ignored; only a failed main document
                // swaps in the network error view.
                if (request.isForMainFrame()) {
                    InvitePresenter.this.view.showNetError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书错误时中止加载
            }
        });
    }

    /**
     * 加载邀请页面具体内容
     */
    public void loadInviteInfo(String userCode) {
    	model.getInviteInfo(inviteBean.getGroupid(), userCode, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                // The result object is cast to InviteInfoBean, so the model must deliver that
                // type.
                handleInviteInfo((InviteInfoBean) o);
            }

            @Override
            public void onError(Throwable e, int client_code) {
                super.onError(e, client_code);
                // A positive client_code shows the error's message as a toast, while zero or below
                // shows the network error view.
                if (client_code > 0) {
                    ToastUtils.showToast(view.getHostActivity(), e.getMessage());
                } else {
                    view.showNetError();
                }
            }

            public void handleInviteInfo(InviteInfoBean bean) {
                // A null bean is ignored: inviteInfo keeps its previous value and the view is not
                // updated.
                if (bean != null) {
                    inviteInfo = bean;
                    notifyInviteReady(bean);
                }
            }
        });
    }

    private void notifyInviteReady(InviteInfoBean bean) {
        String groupId = inviteBean.getGroupid();
        String level = inviteBean.getGroup_level();
        // The display name is percent-encoded so that spaces or '&' in it cannot break the query;
        // for example, "A B" becomes "A%20B".
        String name = Uri.encode(inviteBean.getShowname());
        String tmpUrl = "https://m.shop.example/user-invite-app.html" + "?invitecode=" + groupId + "&vbmanb=" + level + "&name="+name;
        // Example with groupId "12" and level "3": a group URL "x?" gives
        // "x?invitecode=12&vbmanb=3&name=A%20B", while "x" gives the same with a '?' inserted.
        if (!EmptyCheck.isEmpty(mUrl)) {
            if (mUrl.endsWith("?")) {
                tmpUrl = mUrl + "invitecode=" + groupId + "&vbmanb=" + level + "&name="+name;
            } else {
                tmpUrl = mUrl + "?invitecode=" + groupId + "&vbmanb=" + level + "&name="+name;
            }
        }
        view.showInviteInfo(tmpUrl, bean, inviteBean);
    }

    /**
     * 分享
     */
    public void share() {
        // Share data comes only from the last successful fetch, never from the intent item.
        if (inviteInfo == null) {
            ToastUtils.showToast(view.getHostActivity(), "没有可以分享的内容");
        } else {
            ShareBean bean = new ShareBean();
            bean.setTitle(inviteInfo.getSharetitle());
            bean.setDesc(inviteInfo.getSharedesc());
            bean.setShareIcon(inviteInfo.getSharepic());
            bean.setTargetUrl(inviteInfo.getInviteurl());
            view.showShare(bean);
        }
    }
}
