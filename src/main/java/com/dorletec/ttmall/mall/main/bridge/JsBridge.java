package com.dorletec.ttmall.mall.main.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dorletec.common.global.AppCache;
import com.dorletec.ttmall.mall.main.router.LinkRouter;

/**
 * The object that the earlier web pages reach as "jsInterface": each call opens the screen of a
 * shop link, hands a received coupon to the page's screen, or asks for the user tab.
 */
@SuppressLint("JavascriptInterface")
public class JsBridge {

    /** Told the coupon that the page received, and whether the user could take it. */
    public interface JsCallback {
        void onCouponResult(String couponId, boolean success);
    }

    /** Told that the page asks for the user tab. */
    public interface JsBridgeCallback {
        void onSwitchToUser();
    }

    private final Activity activity;
    private JsCallback callback;
    private JsBridgeCallback bridgeCallback;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    public void setCallback(JsBridgeCallback callback) {
        this.bridgeCallback = callback;
    }

    @JavascriptInterface
    public void goodsInfo(String link) {
        route("goodsinfo", link);
    }

    @JavascriptInterface
    public void category(String link) {
        route("goodslist", link);
    }

    @JavascriptInterface
    public void brand(String link) {
        route("gobrandbyid", link);
    }

    @JavascriptInterface
    public void taglist(String tag) {
        route("taglist", tag);
    }

    @JavascriptInterface
    public void goSearch(String text) {
        route("search", text);
    }

    @JavascriptInterface
    public void mycoupon() {
        route("mycoupon", null);
    }

    @JavascriptInterface
    public void myMessage() {
        route("message", null);
    }

    @JavascriptInterface
    public void goShoppingCart() {
        route("shopping", null);
    }

    @JavascriptInterface
    public String getToken() {
        return AppCache.accessToken;
    }

    /** The page took a coupon: without a login the user is asked to log in first. */
    @JavascriptInterface
    public void coupon(String couponId) {
        boolean loggedIn = AppCache.accessToken != null && !AppCache.accessToken.isEmpty();
        if (callback != null) callback.onCouponResult(couponId, loggedIn);
        route("coupon", couponId);
    }

    @JavascriptInterface
    public void userCenter() {
        if (bridgeCallback == null) {
            route("user", null);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bridgeCallback.onSwitchToUser();
            }
        });
    }

    private void route(final String link, final String parameter) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinkRouter.route(activity, link, parameter);
            }
        });
    }

    /** The invite page's requests: a new invite code, and sharing the page. */
    public interface InviteCallback {
        void onInviteRequested();

        void onShareRequested();
    }

    private InviteCallback inviteCallback;

    public void setInviteCallback(InviteCallback callback) {
        inviteCallback = callback;
    }

    @JavascriptInterface
    public void invite() {
        if (inviteCallback != null) {
            inviteCallback.onInviteRequested();
        }
    }

    @JavascriptInterface
    public void share() {
        if (inviteCallback != null) {
            inviteCallback.onShareRequested();
        }
    }
}
