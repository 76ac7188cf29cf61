package com.dorletec.ttmall;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.utils.WxApiChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TTApp extends BaseApplication {
    private static TTApp instance;
    /** The earlier screens that registered themselves, so that a later one can close them. */
    public List<WeakReference<Activity>> activityList = new ArrayList<>();

    public static TTApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(new WeakReference<>(activity));
    }

    /** Ends the app: the registered screens close and the process goes (the earlier launcher's exit). */
    public void exitApp() {
        for (WeakReference<Activity> reference : activityList) {
            Activity activity = reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activityList.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This must run before WXEntryActivity handles any intent. Both calls take the same app
        // id.
        WxApiChecker.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        WxApiChecker.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /** The earlier cart's quantity dialog: whether it shows, and whether it was closed unchanged. */
    public static boolean isInputDialogShowing;
    public static boolean inputDialogCanceled;
    /** The earlier order's chosen delivery address, and the one kept for a signed-out user. */
    public static com.dorletec.ttmall.mall.user.bean.UserAddress userAddress;
    public static com.dorletec.ttmall.mall.user.bean.UserAddress localAddress;
    /** A signed-out user's delivery address while the earlier order waits for the login. */
    public static com.dorletec.ttmall.mall.user.bean.UserAddress tempAddress;
    /** The link of the shop page that opened the app, if any: the scanner stores goods scans only then. */
    public static String appUrl;
    /** A signed-out user's pick-up point while the earlier order waits for the login. */
    public static com.dorletec.common.bean.PickAddressBean tempPickAddress;
    /** The pick-up point chosen on the earlier delivery or pick-up choice. */
    public static com.dorletec.common.bean.PickAddressBean pickAddress;
    /** The earlier checkout's submitted orders and settlements, whether the payment was confirmed, and whether it was opened from the order list. */
    public static java.util.List<com.dorletec.common.bean.SubmitOrderBean.ListBean> submitOrderIds;
    public static java.util.List<com.dorletec.ttmall.mall.shopping.bean.CheckOutBeanVer2.ListBean> settlementList;
    public static boolean payVerified;
    public static boolean fromOrderList;
    /** Which screen opened the earlier checkout (the group order details says so). */
    public static String checkoutFrom;
    /** A visitor's followed goods while the app runs; AttentionStore keeps them on the phone. */
    public static java.util.List<com.dorletec.common.bean.AttentionGoodsItemBean> attentionList = new ArrayList<>();
    /** The app's distribution channel and the search field's default word, where a screen set them (none does in this build). */
    public static String channel;
    public static String defaultSearchWord;
    /** The earlier main screen's state: a message not read yet (its message dot), the newest version code that the update check heard. */
    public static boolean hasUnreadMsg;
    public static String latestVersionCode;
}
