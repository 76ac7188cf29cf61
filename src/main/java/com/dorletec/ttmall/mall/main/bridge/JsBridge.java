package com.dorletec.ttmall.mall.main.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dorletec.account.login.LoginSelectActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.ttmall.mall.main.router.LinkRouter;

/**
 * The object that the earlier web pages reach as "jsInterface": each call opens the screen of a
 * shop link, hands a received coupon to the page's screen, or asks for the user tab.
 */
@SuppressLint("JavascriptInterface")
public class JsBridge {

    /** Told the coupon that the page offered, and whether the screen is to take it after a login. */
    public interface JsCallback {
        void onCouponResult(String couponId, boolean success);
    }

    /** Told that the page asks for the user tab. */
    public interface JsBridgeCallback {
        void onSwitchToUser();
    }

    private static final int LOGIN_REQUEST = 1001;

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

    /**
     * The page offers a coupon: the screen is told of it; a signed-in user takes it as the shop's
     * coupon link does, anyone else logs in first and the screen takes it when the login returns.
     */
    @JavascriptInterface
    public void coupon(String couponId) {
        boolean signedIn = AppCache.accessToken != null && !AppCache.accessToken.isEmpty();
        if (callback != null) callback.onCouponResult(couponId, !signedIn);
        if (!signedIn) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(new Intent(activity, LoginSelectActivity.class), LOGIN_REQUEST);
                }
            });
        } else {
            route("coupon", couponId);
        }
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
