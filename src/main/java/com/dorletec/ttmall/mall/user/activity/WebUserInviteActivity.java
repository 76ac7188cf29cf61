/*
 * Shows the invite page for one invite group in a WebView and fills it with data fetched from the
 * server. onCreate reads the InviteGroupItem extra, and requestInviteInfo fetches invite info for
 * its group id. A successful reply is parsed into inviteInfo with Gson, and loadInvitePage then
 * builds the page URL. Once that page finishes loading, it calls the page's appInvitation function
 * with escaped values. The page calls back through JsBridge: onInviteRequested fetches again with
 * status "1", and onShareRequested opens a share popup built from inviteInfo. Pull to refresh
 * refetches and hides its spinner after two seconds whatever the outcome.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.main.user.userinvite.InviteRecordActivity;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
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

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.ttmall.mall.user.bean.InviteGroupBean;
import com.dorletec.main.user.userinvite.model.InviteInfoBean;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户邀请界面
 */

public class WebUserInviteActivity extends BaseActivity implements View.OnClickListener,
        JsBridge.InviteCallback {

    private SwipeToLoadLayout swipeLayout;
    private SafeWebView webView;
    private ImageView backImage;
    private TextView titleText;
    private TextView rightText;
    private Activity activity;
    /**
     * Copied from the intent item. When it is empty, loadInvitePage falls back to a built-in page
     * address.
     */
    private String groupUrl;
    private InviteGroupBean.InviteGroupItem inviteItem;
    /**
     * Null until a 1100 reply with data is parsed. Each later successful fetch overwrites it, and
     * loadInvitePage and onShareRequested both check it for null first.
     */
    private InviteInfoBean inviteInfo;
    /**
     * One list reused for sharing: it is cleared and refilled with a single entry each time the
     * share dialog is built.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * When set, it fixes the header title; when empty, titles received from the page are used
     * instead.
     */
    private String showName;
    private LinearLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_invite);
        activity = this;

        // The extra may be absent. Then groupUrl and showName stay null, and loadInviteInfo makes
        // no request because it checks the item first.
        inviteItem = (InviteGroupBean.InviteGroupItem) getIntent()
                .getSerializableExtra("inviteItem");
        if (inviteItem != null) {
            showName = inviteItem.getShowname();
            groupUrl = inviteItem.getGroup_url();
        }

        initViews();
        initWebView();
        initListeners();
    }

    /**
     * 初始化获取控件
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        rightText = (TextView) findViewById(R.id.tv_header_right);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.invite_swipe_refresh);
        webView = (SafeWebView) findViewById(R.id.swipe_target);
        parentLayout = (LinearLayout) findViewById(R.id.ll_invite_parent);

        // Only pull-to-refresh is used on this layout; load-more is turned off.
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(false);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        titleText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("邀请记录");
        if (CommonUtils.isNotEmpty(showName)) {
            // 若是后台传递了组名值,则显示传递的值
            titleText.setText(showName);
        } else {
            // 若是后台返回为空，则使用网页的标题
            titleText.setText("");
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A received title is used only when no showName was given. It is also skipped
                // when empty, when it contains "shopmall", or when ValidateUtils.isUrl accepts it,
                // so a bare address never becomes the header.
                if (!CommonUtils.isNotEmpty(showName) && CommonUtils
                        .isNotEmpty(title) && !title.contains("shopmall") && !ValidateUtils.isUrl(title)) {
                    titleText.setText(title);
                }
            }
        });

        WebSettings settings = webView.getSettings();
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setDomStorageEnabled(true);   //开启DOM storage
        settings.setDefaultTextEncodingName("utf-8"); //设置编码格式
        settings.setJavaScriptEnabled(true);   //打开JavaScript交互，否则页面内置JS方法会失效
        //注册供JS调用的接口
        JsBridge jsBridge = new JsBridge(activity);
        jsBridge.setInviteCallback(this);
        // JsBridge is exposed to page scripts as the window object jsInterface. Its invite and
        // share callbacks come back to this activity through setInviteCallback.
        webView.addJavascriptInterface(jsBridge, "jsInterface");

        // 设置UA
        settings.setUserAgentString("shopappandroid");
        // loadInvitePage later sets a new WebViewClient, which replaces this one.
        webView.setWebViewClient(new WebViewClient() {
            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();
            }
        });

        // The request starts only after the WebView is fully configured, because the page itself
        // is loaded from the reply callback.
        loadInviteInfo();
    }

    private void loadInviteInfo() {
        if (inviteItem != null) {
            // 根据groupId获取邀请信息
            requestInviteInfo("");
        }
    }

    /**
     * 调用邀请功能接口，返回二维码图片和分享内容等邀请信息
     *
     * @param status 请求参数，页面JS发起请求时为"1"
     */
    private void requestInviteInfo(String status) {
        // Each call shows the loading dialog, and both callbacks dismiss it.
        LoadingDialogUtils.show(activity);
        Call<JSONObject> call = ApiClient.getService().getInviteInfo(inviteItem.getGroupid(), status);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                JSONObject jb = response.body();
                if (jb != null) {
                    try {
                        // Only code 1100 with a data object replaces inviteInfo. Any other code
                        // shows msg and keeps whatever inviteInfo an earlier fetch left.
                        if (1100 == jb.getInt("code")) {
                            JSONObject object = jb.getJSONObject("data");
                            if (object != null) {
                                String json = object.toString();
                                inviteInfo = new Gson().fromJson(json, InviteInfoBean.class);
                            }
                        } else {
                            ToastUtils.showToast(activity, jb.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The page reloads after every response that arrives, even one with an error code,
                // using the current inviteInfo. This includes the status "1" requests made by the
                // page itself.
                loadInvitePage();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure only hides the dialog; the WebView keeps its current page.
                LoadingDialogUtils.dismiss();
            }
        });

    }

    /**
     * 加载WebView控件中的页面
     */
    private void loadInvitePage() {
        if (inviteInfo == null) {
            return;
        }

        // These values are captured as finals because onPageFinished runs later and reads them.
        // inviteInfo must carry a qrcode object, since getQrcode is dereferenced directly.
        final String groupId = inviteItem.getGroupid();
        final String groupLevel = inviteItem.getGroup_level();
        final String shownName = inviteItem.getShowname();
        final String inviteCode = inviteInfo.getInvitecode();
        final String imageType = inviteInfo.getQrcode().getImgtype();
        final String imageData = inviteInfo.getQrcode().getImgdata();
        final String inviteUrl = inviteInfo.getInviteurl();

        String url;
        // For example, a groupUrl that ends in "?" gets the query appended directly. Otherwise "?"
        // is inserted first, giving groupUrl?invitecode=<groupId>&vbmanb=<level>&name=<name>.
        if (CommonUtils.isNotEmpty(groupUrl)) {
            // 根据传递过来的团组地址决定拼接方式
            if (groupUrl.endsWith("?")) {
                url = groupUrl + "invitecode=" + groupId + "&vbmanb=" + groupLevel
                        + "&name=" + shownName;
            } else {
                url = groupUrl + "?invitecode=" + groupId + "&vbmanb=" + groupLevel
                        + "&name=" + shownName;
            }
        } else {
            // Without a group URL, a fixed page address is used with the same three parameters.
            url = "https://m.shopmall.example/user-invite-app.html?" + "invitecode="
                    + groupId + "&vbmanb=" + groupLevel + "&name=" + shownName;
        }

        // The client set just below replaces the one from initWebView and adds link routing and
        // the page fill call.
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the phone's browser, away from the page's JS bridge.
                if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-site links return false so the WebView loads them itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String image = null;
                // For example, imageType "png" becomes "png," and "png," stays as it is. An empty
                // imageType leaves image null, which jsString turns into the literal 'null'.
                if (CommonUtils.isNotEmpty(imageType)) {
                    // 拼接图片类型，使用逗号分隔，若是已经存在则不再拼接
                    if (imageType.endsWith(",")) {
                        image = imageType;
                    } else {
                        image = imageType + ",";
                    }
                }

                //将参数拼接成JavaScript字符串调用H5中的方法来填充页面
                String apiStr =
                        jsString(groupId) + "," + jsString(groupLevel) + "," + jsString(shownName)
                                + "," + jsString(inviteCode) + "," + jsString(image) + ","
                                + jsString(imageData) + "," + jsString(inviteUrl);
                // Every argument has passed through jsString, so this reads
                // appInvitation('…','…',…) with seven single-quoted strings in a fixed order.
                String method = "javascript:appInvitation(" + apiStr + ")";

                // Loading a javascript: URL runs the call inside the page that has just finished.
                webView.loadUrl(method);
            }
        });
    }

    /**
     * 将值转换为单引号包裹的JavaScript字符串字面量
     */
    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || ".,:/-_?=&+".indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * 添加点击和刷新监听
     */
    private void initListeners() {
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // The spinner is cleared after a fixed 2000 ms, not when the reply arrives.
                // Without an intent item, nothing is fetched.
                loadInviteInfo();
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * 点击处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back: // 后退
                // The back arrow steps back in WebView history unless the current URL contains a
                // fixed host string; otherwise the activity closes.
                if (webView != null && webView.canGoBack() && !webView.
                        getUrl().contains("www.baidu.com")) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_header_right: // 跳转到邀请记录
                // Opens the invite record screen without passing any extras.
                Intent intent = new Intent(activity, InviteRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 响应JavaScript发送的邀请请求
     */
    @Override
    public void onInviteRequested() {
        // Called from JsBridge. It refetches with status "1", and the reply path reloads the page
        // as in requestInviteInfo.
        if (inviteItem != null) {
            requestInviteInfo("1");
        }
    }

    /**
     * 响应JavaScript发送的分享请求
     */
    @Override
    public void onShareRequested() {
        if (inviteInfo != null) {
            // Posting through runOnUiThread puts the popup on the UI thread whatever thread the
            // bridge calls from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                }
            });
        } else {
            ToastUtils.showToast(activity, "没有可以分享的内容");
        }
    }

    /**
     * 显示分享的弹出框
     */
    private void showShareDialog() {
        // A null share picture becomes an empty string, so the list always holds exactly one
        // entry. Empty title and description fall back to the app name and a default text from
        // resources.
        String picUrl = inviteInfo.getSharepic();
        imageUrls.clear();
        imageUrls.add(picUrl == null ? "" : picUrl);

        String shareTitle = inviteInfo.getSharetitle();
        String shareDes = inviteInfo.getSharedesc();

        ShareBean bean = new ShareBean();
        if (CommonUtils.isNotEmpty(shareTitle)) {
            bean.setTitle(shareTitle);
        } else {
            bean.setTitle(getString(R.string.app_name));
        }
        if (CommonUtils.isNotEmpty(shareDes)) {
            bean.setDesc(shareDes);
        } else {
            bean.setDesc(getString(R.string.share_deafult_des));
        }
        bean.setImgurl(imageUrls);
        // The shared link is the invite URL from the most recent successful fetch.
        bean.setShareurl(inviteInfo.getInviteurl());

        SharePopupWindow popupWindow = new SharePopupWindow(activity, bean, false, "", "", "");
        System.out.println("==新建面板==" + popupWindow);
        // 在底部居中展示分享弹出框
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 重写回退监听，处理页面回退动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps back in WebView history under the same host rule as the back arrow,
        // then returns false. Any other key, or back with no usable history, goes to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.
                canGoBack() && !webView.getUrl().contains("www.baidu.com")) {
            webView.goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
