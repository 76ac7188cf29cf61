/*
 * Drives a user-center screen. It builds an order-status grid and a menu grid from fixed icon and
 * label tables plus server counts, and hands them to the UserGridView. bindActivity must run
 * first: it supplies the activity, creates the MainApi model and initialises the Unicorn
 * customer-service SDK, and the load methods and most actions dereference those fields.
 * loadUserCount and loadInvites store server results in fields and then rebuild the grids, so what
 * the grids contain depends on which loads have finished. Login state in AppCache decides which
 * numbers and menu entries appear, and the presenter serves as the SDK's message-URL click
 * listener until releaseUnicorn detaches it.
 */
package com.dorletec.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;
import com.dorletec.common.base.BaseTag;
import com.dorletec.common.base.CustomerServiceConfig;
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideImageLoader;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.SecurityUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.R;
import com.dorletec.main.main.MainContract.UserGridView;
import com.dorletec.main.main.model.MainApi;
import com.dorletec.main.main.model.MainApiImpl;
import com.dorletec.main.user.commission.CommissionActivity;
import com.dorletec.main.user.model.UserGridItemBean;
import com.dorletec.main.user.userinvite.UserInviteActivity;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPresenter implements OnMessageItemClickListener, BaseTag {
    private UserGridView view;
    private RxAppCompatActivity activity;
    private MainApi userDataModel;
    private YSFOptions ysfOptions;
    /**
     * Each icon table is parallel by index to the label table below it, so both must keep the same
     * length and order; the refresh methods walk each pair with one index.
     */
    private static final int[] orderIcons = {R.mipmap.icon_wait_pay, R.mipmap.icon_wait_send, R.mipmap.icon_wait_accept, R.mipmap.icon_wait_comment, R.mipmap.icon_refund};
    private static final String[] orderLabels = {"待付款", "待发货", "待收货", "待评价", "退款"};
    private static final int[] menuIcons = {R.mipmap.icon_gb, R.mipmap.icon_user_coupon, R.mipmap.icon_user_attention, R.mipmap.icon_user_address, R.mipmap.icon_user_offline, R.mipmap.icon_user_invite, R.mipmap.icon_user_feedback, R.mipmap.icon_user_contact, R.mipmap.icon_user_help};
    /**
     * refreshMenuGrid keys its filtering and badge logic on these exact label strings, so renaming
     * a label here changes which entries are hidden or badged.
     */
    private static final String[] menuLabels = {"拼团订单", "我的优惠券", "我的关注", "收货地址", "线下体验店", "用户邀请", "返佣账户", "联系客服", "使用帮助"};

    private List<UserGridItemBean> orderItems = new ArrayList<>();
    /**
     * Holds five count strings in orderLabels order: unpaid, awaiting shipment, awaiting receipt,
     * awaiting comment, refund. It is filled only together with userCount, so a non-null userCount
     * means all five entries exist for orderCounts.get(i).
     */
    private List<String> orderCounts = new ArrayList<>();
    private List<UserGridItemBean> menuItems = new ArrayList<>();
    /**
     * Stays null until loadInvites succeeds; it gates both the invite menu entry and openInvite.
     */
    private List<UserInviteItemBean> inviteItems;

    /**
     * Result of Unicorn.init; while false, openCustomerService only shows a toast.
     */
    private boolean unicornReady;
    private UserCountBean userCount;
    //上次点击用户邀请的时间
    private long lastInviteClickTime;

    public UserCenterPresenter(UserGridView view) {
        this.view = view;
    }

    /**
     * Without an activity the SDK is not initialised and unicornReady stays false. After init,
     * each existing POP session with a non-empty contact id is deleted.
     */
    private void initUnicorn() {
        if (null == activity) return;
        ysfOptions = CustomerServiceConfig.buildYsfOptions(this);
        unicornReady = Unicorn.init(activity, "YOUR_UNICORN_APP_KEY", ysfOptions, new GlideImageLoader(activity));
        List<Session> sessionList = POPManager.getSessionList();
        if (sessionList.size() > 0) {
            for (Session session : sessionList) {
                String contactId = session.getContactId();
                if (!EmptyCheck.isEmpty(contactId)) {
                    POPManager.deleteSession(contactId, true);
                }
            }
        }
    }

    /**
     * Each call replaces the activity and model and runs SDK init and session deletion again.
     */
    public void bindActivity(RxAppCompatActivity activity) {
        this.activity = activity;
        userDataModel = new MainApiImpl(activity);
        initUnicorn();
    }

    public void refreshAll() {
        refreshOrderGrid();
        refreshMenuGrid();
    }

    /**
     * Rebuilds the five order cells from scratch. Counts are attached only when a user is logged
     * in and counts have loaded; otherwise cells carry only icon and label, and userCount is
     * passed to the view as null.
     */
    public void refreshOrderGrid() {
        orderItems.clear();
        for (int i = 0; i < orderIcons.length; i++) {
            UserGridItemBean orderItem = new UserGridItemBean();
            orderItem.setIconId(orderIcons[i]);
            orderItem.setLabel(orderLabels[i]);
            if (AppCache.user != null && userCount != null) {
                String count = orderCounts.get(i);
                orderItem.setNumber(count);
            }
            orderItems.add(orderItem);
        }
        view.showGrid(orderItems, userCount);
    }

    /**
     * Builds the menu cells but only appends those whose state becomes "1", so entries set to "0"
     * are dropped rather than shown disabled. When logged out, the invite and commission entries
     * are hidden and the rest shown. When logged in, the invite entry needs inviterole equal to
     * "100" and a non-empty invite list, and the commission entry needs showcommission equal to
     * "1". For example, a logged-in user with inviterole "100" whose invites have not loaded yet
     * gets eight entries.
     */
    public void refreshMenuGrid() {
        menuItems.clear();
        for (int i = 0; i < menuIcons.length; i++) {
            UserGridItemBean menuItem = new UserGridItemBean();
            menuItem.setIconId(menuIcons[i]);
            menuItem.setLabel(menuLabels[i]);

            // Only the coupon entry can show a badge, enabled when an access token exists; its
            // count falls back to "0" when empty and stays unset until counts load.
            if (TextUtils.equals(menuLabels[i], "我的优惠券")) {
                if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                    menuItem.setNumberCanShow("0");
                } else {
                    menuItem.setNumberCanShow("1");
                }
                if (userCount != null) {
                    String couponnum = userCount.getCouponnum();
                    if (EmptyCheck.isEmpty(couponnum)) {
                        couponnum = "0";
                    }
                    menuItem.setNumber(couponnum);
                }
            } else {
                menuItem.setNumberCanShow("0");
            }
            if (AppCache.user == null) {
                if (TextUtils.equals(menuLabels[i], "用户邀请") || TextUtils.equals(menuLabels[i], "返佣账户")) {
                    menuItem.setState("0");
                } else {
                    menuItem.setState("1");
                    menuItems.add(menuItem);
                }
            } else {
                if (TextUtils.equals(menuLabels[i], "用户邀请")) {
                    if (TextUtils.equals(AppCache.user.getInviterole(), "100")) {
                        if (null != inviteItems && !inviteItems.isEmpty()) {
                            menuItem.setState("1");
                            menuItems.add(menuItem);
                        } else {
                            menuItem.setState("0");
                        }
                    } else {
                        menuItem.setState("0");
                    }
                } else if (TextUtils.equals(menuLabels[i], "返佣账户")) {
                    if (TextUtils.equals(AppCache.user.getShowcommission(), "1")) {
                        menuItem.setState("1");
                        menuItems.add(menuItem);
                    } else {
                        menuItem.setState("0");
                    }
                } else {
                    menuItem.setState("1");
                    menuItems.add(menuItem);
                }
            }
        }
        view.showGridItems(menuItems);
    }

    /**
     * The result arrives asynchronously; a null bean leaves earlier counts and grids untouched.
     */
    public void loadUserCount() {
        userDataModel.loadUserStatus(new ResultCallback() {
            @Override
            public void onNext(Object data) {
                onUserCountLoaded((UserCountBean) data);
            }

            public void onUserCountLoaded(UserCountBean userCountBean) {
                if (userCountBean != null) {
                    orderCounts.clear();
                    userCount = userCountBean;
                    String waitsend = userCount.getWaitsendorder();
                    String unpaid = userCount.getUnpaidorder();
                    String noreceive = userCount.getNoreceiveorder();
                    String nocomment = userCount.getNocommentorder();
                    String refund = userCount.getRefundorder();
                    // Insertion order must follow orderLabels, not the order the getters were read
                    // above; empty values become "0" so every order cell shows a number.
                    orderCounts.add(0, EmptyCheck.isEmpty(unpaid) ? "0" : unpaid);
                    orderCounts.add(1, EmptyCheck.isEmpty(waitsend) ? "0" : waitsend);
                    orderCounts.add(2, EmptyCheck.isEmpty(noreceive) ? "0" : noreceive);
                    orderCounts.add(3, EmptyCheck.isEmpty(nocomment) ? "0" : nocomment);
                    orderCounts.add(4, EmptyCheck.isEmpty(refund) ? "0" : refund);
                    // The menu is refreshed too because the coupon badge reads userCount.
                    refreshOrderGrid();
                    refreshMenuGrid();
                    view.showMessage(userCountBean.getScores());
                }
            }
        });
    }

    /**
     * Takes the user profile from the response of the device-token registration call.
     */
    public void loadUserInfo() {
        UserService.registerDeviceToken(activity, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                onUserInfoLoaded((JSONObject) data);
            }

            public void onUserInfoLoaded(JSONObject response) {
                try {
                    // Only a response with code 1100 replaces AppCache.user. A null response or
                    // any other code leaves the cached user as it was, and so does a JSON error,
                    // which is only printed.
                    if (null != response && response.getInt("code") == 1100) {
                        AppCache.user = new Gson().fromJson(response.getJSONObject("data").toString(), UserBean.class);
                        view.showEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Offers fingerprint login only when the hardware is usable and enrolled, fingerprint_cancel
     * does not hold "1", and the stored account has no enabled flag. A missing bean or missing
     * account entry counts as not enabled.
     */
    public void checkFingerprintPrompt() {
        String userAccount = DiskCache.getDefault(activity).getAsString("userAccount");
        FingerprintBean fingerprintBean = (FingerprintBean) DiskCache.getDefault(activity).getSerializable("fingerprint_sp_name");
        boolean isOpen;
        if (fingerprintBean != null && fingerprintBean.getValue(userAccount) != null) {
            isOpen = fingerprintBean.getValue(userAccount);
        } else {
            isOpen = false;
        }
        String stringFingerprint = DiskCache.getDefault(activity).getAsString("fingerprint_cancel");
        if (SecurityUtil.isFingerprintHardwareAvailable(activity) && SecurityUtil.isFingerprintEnrolled(activity)) {
            if (!TextUtils.equals(stringFingerprint, "1")) {
                if (!isOpen) {
                    DialogHelper.getInstance().showTwoButtonDialog(activity, activity.getResources().getString(R.string.config_app_name) + "已支持指纹登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogHelper.getInstance().dismissDialog(activity);
                            AppCache.hasShownGuide = true;
                            // Storing "1" suppresses the prompt on all later calls. The enable
                            // button below stores nothing, so the prompt can return if fingerprint
                            // login stays off.
                            DiskCache.getDefault(activity).put("fingerprint_cancel", "1");
                        }
                    }, "去开启", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ARouter.getInstance().build("/account/FingerprintActivity").navigation();
                            DialogHelper.getInstance().dismissDialog(activity);
                        }
                    });
                }
            }
        }
    }

    /**
     * When SDK init failed, the toast tells a missing network ("poor network") apart from any
     * other failure.
     */
    public void openCustomerService() {
        if (!unicornReady) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(activity, "网络状况不佳");
            } else {
                ToastUtils.showToast(activity, "联系客服失败");
            }
            return;
        }
        String title = activity.getResources().getString(R.string.config_app_name) + "商城";
        String source_name = activity.getResources().getString(R.string.config_app_name) + "-用户中心";
        // Builds a consultation source with empty URI and custom info, and attaches a product card
        // with show flag 0 and alwaysSend true.
        ConsultSource source = new ConsultSource("", source_name, "");
        ProductDetail.Builder builder = new ProductDetail.Builder();
        builder.setTitle(source_name);
        builder.setDesc("通达全球，优选正品");
        builder.setNote("");
        builder.setAlwaysSend(true);
        builder.setShow(0);
        ProductDetail productDetail = builder.create();
        source.productDetail = productDetail;
        Unicorn.openServiceActivity(activity, title, source);
        // User details are pushed only for a logged-in user, after the service screen is opened.
        // The phone number is always included, and real name and email are added when non-empty,
        // so the data array has four possible shapes. Name and email go through JSONObject.quote,
        // which escapes their quotes and backslashes, while the phone is inserted as is inside
        // single quotes.
        if (AppCache.user != null) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = AppCache.user.getPhone();
            if (!EmptyCheck.isEmpty(AppCache.user.getRealname()) && !EmptyCheck.isEmpty(AppCache.user.getEmail())) {
                userInfo.data = "[{'key':'real_name','value':" + JSONObject.quote(AppCache.user.getRealname()) + "},{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'},{'key':'email','value':" + JSONObject.quote(AppCache.user.getEmail()) + "}]";
            } else if (!EmptyCheck.isEmpty(AppCache.user.getRealname())) {
                userInfo.data = "[{'key':'real_name','value':" + JSONObject.quote(AppCache.user.getRealname()) + "},{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}]";
            } else if (!EmptyCheck.isEmpty(AppCache.user.getEmail())) {
                userInfo.data = "[{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'},{'key':'email','value':" + JSONObject.quote(AppCache.user.getEmail()) + "}]";
            } else {
                userInfo.data = "[{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}]";
            }
            Unicorn.setUserInfo(userInfo);
        }
    }

    /**
     * The SDK calls this for message links. A non-empty URL opens the topics page with the URL as
     * topicsUrl; an empty one is ignored.
     */
    @Override
    public void onURLClicked(Context context, String url) {
        if (!EmptyCheck.isEmpty(url)) {
            ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", url).navigation();
        }
    }

    /**
     * A successful non-null result replaces the invite list, and the rebuilt menu may then show or
     * hide the invite entry.
     */
    public void loadInvites() {
        userDataModel.loadInviteInfo(new ResultCallback() {
            @Override
            public void onNext(Object data) {
                onInvitesLoaded((UserInviteBean) data);
            }

            public void onInvitesLoaded(UserInviteBean bean) {
                if (bean != null) {
                    inviteItems = bean.getList();
                    refreshMenuGrid();
                }
            }
        });
    }

    /**
     * With no invites nothing happens. A single invite opens the invite screen directly with that
     * item; several invites show a popup to choose from.
     */
    public void openInvite() {
        if (null == inviteItems || inviteItems.isEmpty()) {
            return;
        }
        if (inviteItems.size() == 1) {
            Intent intent = new Intent(activity, UserInviteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteBean", inviteItems.get(0));
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            //连续点击间隔小于500毫秒时不重复弹出
            long INTERVAL = 500L;
            // Every click, including a swallowed one, resets the timestamp, so a steady burst
            // keeps being ignored. With clicks at 0, 300 and 700 ms, the first shows the popup.
            // The second is dropped because 300 is within 500 of 0, and the third is dropped
            // because 700 is within 500 of 300.
            if (System.currentTimeMillis() - lastInviteClickTime < INTERVAL) {
                lastInviteClickTime = System.currentTimeMillis();
                return;
            }
            lastInviteClickTime = System.currentTimeMillis();
            InvitePopupWindow invitePopupWindow = new InvitePopupWindow(activity, inviteItems);
            view.showUser(invitePopupWindow);
        }
    }

    public void openCommission() {
        Intent intent = new Intent(activity, CommissionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Clears the message-click listener and pushes the updated options, so the SDK stops calling
     * onURLClicked here. Nulling ysfOptions makes later calls do nothing until bindActivity runs
     * again.
     */
    public void releaseUnicorn() {
        if (ysfOptions != null) {
            ysfOptions.onMessageItemClickListener = null;
            Unicorn.updateOptions(ysfOptions);
            ysfOptions = null;
        }
    }
}
