/*
 * Hosts the app's five bottom tabs as fragments in one container and drives them from server
 * configuration, update checks, launch extras and the results of the screens it opens. At creation
 * it reads the cached popup URLs, binds the bottom bar and acts on any gotoType extra. It then
 * starts independent request chains: loadNavConfig feeds parseNavConfig, which sorts
 * bottomNavBeans and hands them to applyBottomNav to pick the first tab; checkVersion either ends
 * in an update dialog or continues to fetchUrlConfig and the popup activity. bottomNavBeans is the
 * state most methods read: with four entries indexes 0 to 3 map to main, category, shopping and
 * user, and with five or more indexes 0 to 4 map to main, category, discovery, shopping and user.
 * currentTab, savedTabId and the pending flags carry state between onResume, onActivityResult and
 * the Retrofit callbacks, which run on the main thread, and initViews must run before any of them
 * touch the bar.
 */
package com.dorletec.ttmall;

import android.support.annotation.NonNull;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.base.BaseActivity;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.ttmall.api.AuthService;
import com.dorletec.common.update.download.DownloadHelper;
import com.dorletec.common.update.download.ProgressDispatcher;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.update.UpdateBean;
import com.dorletec.common.update.UpdateService;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.ttmall.mall.category.activity.BaseGoodsListActivity;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.activity.SearchResultActivity;
import com.dorletec.ttmall.mall.category.fragment.WebCategoryFragment;
import com.dorletec.ttmall.mall.category.fragment.DiscoveryFragment;
import com.dorletec.message.msgcenter.MsgActivity;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.bean.MenuListBean;
import com.dorletec.ttmall.mall.main.fragment.MainFragmentHtml5;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.main.shopping.ShoppingFragment;
import com.dorletec.main.user.UserFragment;
import com.dorletec.ttmall.mall.user.activity.MyOrder;
import com.dorletec.ttmall.mall.user.activity.NewLoginSelectActivity;
import com.dorletec.ttmall.mall.user.activity.UserCouponList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    /**
     * Bottom bar bound in initViews; every tab label, style, previous id and the cart badge go
     * through it, so it must be set before switchTab, showFragment or any network callback runs.
     */
    private MainBottomMenuLayout menuLayout;
    private View bottomNavLine;
    /**
     * Recomputed in onCreate and setNetworkAvailable: true only when Wi-Fi is connected and the
     * isWifiOpen flag in the isWifiUpDate preferences is true, which is its default when it was
     * never written.
     */
    private boolean wifiUpdateEnabled;//wifi环境下是否更新
    private MainFragmentHtml5 mainFragment;
    private WebCategoryFragment categoryFragment;
    private DiscoveryFragment discoveryFragment;
    private ShoppingFragment shoppingFragment;
    private UserFragment userFragment;
    /**
     * Each tab fragment is appended once, on its first display, in the order tabs are first
     * opened; showFragment and switchTab hide every entry before showing the chosen one, so one
     * tab is visible after a commit.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Self reference used as the Context inside anonymous callbacks, where this would mean the
     * callback object.
     */
    private MainActivity activity;
    /**
     * The gotolink object from the tip config; showTipPop copies its link, parameter and type into
     * the popup, and onActivityResult reads link and parameter again to claim a coupon after
     * login. Null until fetchUrlConfig succeeds.
     */
    private JSONObject gotoLink;
    /**
     * The sp_cache preferences: they hold the last seen purl, gurl and vurl, the close_add flag
     * that controls the popup, and the one-shot gotoType read in onResume.
     */
    private SharedPreferences prefs;
    //页面跳转请求码
    private int requestCode = 100;
    /**
     * Requested together at startup on Android 6.0 and later. The denied callback looks only at
     * the size of the denied list and its first entry, so the message depends on which of these
     * four come back denied.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * JSON text from the msg extra with type, link and an optional parameter; applyBottomNav sets
     * it to null once a main, shopping or user link has been handled, so a later nav reload does
     * not route it again.
     */
    private String pushMessage;//推送消息
    /**
     * The last values are the URLs cached in sp_cache, read once in onCreate; the remote values
     * hold what fetchUrlConfig last received. Every comparison during this activity's life is
     * therefore against the values at launch, even after newer ones have been written.
     */
    private String lastPurl = "";
    private String remotePurl = "";
    private String lastGurl = "";
    private String remoteGurl = "";
    private String lastVurl = "";
    private String remoteVurl = "";
    /**
     * Created on the first onResume and started on every resume, stopped in onPause; its callbacks
     * only toggle screenOff, which makes the next onResume reload the navigation.
     */
    private ScreenObserver screenObserver;  // 屏幕亮/暗的监听器

    public MainBottomMenuLayout getBottomMenuLayout() {
        return menuLayout;
    }

    public void setBottomMenuLayout(MainBottomMenuLayout bottomMenuLayout) {
        menuLayout = bottomMenuLayout;
    }

    /**
     * Fixed order: the pending flags are reset, the bar is bound before anything can call
     * switchTab, and the gotoType extra is handled before the network chains start, so a direct
     * tab jump is applied first and the later nav config response may replace that selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.black);
        setContentView(R.layout.earlier_activity_main);
        activity = MainActivity.this;
        prefs = getSharedPreferences("sp_cache", MODE_PRIVATE);
        // Cleared on each creation so a recreated activity starts without pending refreshes,
        // coupon claims, order or coupon list jumps, or install prompts.
        pendingRefresh = false;
        fromNotification = false;
        couponPending = false;
        orderPending = false;
        myCouponPending = false;
        pendingInstall = false;
        // Runtime permissions exist only from Android 6.0; earlier versions grant the manifest
        // permissions at install, so the request is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequest.with(this).requestCode(18).permission(permissions).callback(new PermissionCallback() {
                @Override
                public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                }

                @Override
                public void onDenied(int requestCode, @NonNull List<String> permissions) {
                    // The dialog is chosen from the denied list: one or two entries pick storage
                    // or location by the first entry, three or more pick the general message.
                    // Example: denied READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE gives the
                    // storage text; denied ACCESS_FINE_LOCATION alone gives the location text; an
                    // empty list shows nothing.
                    if (permissions.size() > 0) {
                        if (permissions.size() < 3) {
                            if (permissions.get(0).contains("STORAGE")) {
                                DialogHelper.getInstance().showPermissionDeniedDialog(MainActivity.this.activity, R.string.permission_storage_global);
                            } else {
                                DialogHelper.getInstance().showPermissionDeniedDialog(MainActivity.this.activity, R.string.permission_location);
                            }
                        } else {
                            DialogHelper.getInstance().showPermissionDeniedDialog(MainActivity.this.activity, R.string.permission_dialog_des);
                        }
                    }
                }
            }).deniedCallback(new PermissionDeniedCallback() {
                @Override
                public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                    // Passes the library's PermissionDeniedInfo to the helper, which presents it
                    // as a rationale dialog.
                    DialogHelper.getInstance().showPermissionRationale(MainActivity.this.activity, rationale);
                }
            }).start();
        }
        //获取wifi下更新设置
        if (NetworkUtils.isWifiConnected(activity)) {
            wifiUpdateEnabled = getSharedPreferences("isWifiUpDate", MODE_PRIVATE).getBoolean("isWifiOpen", true);
        } else {
            // On mobile data or no network the flag is forced off, whatever the stored preference
            // says.
            wifiUpdateEnabled = false;
        }
        // Read before initViews and the network chains because both handleNotificationIntent and
        // applyBottomNav parse it.
        pushMessage = getIntent().getStringExtra("msg");
        // Snapshot of the cached popup URLs; fetchUrlConfig and showTipIfNeeded compare the server
        // values against these to decide whether the popup content is new.
        lastPurl = prefs.getString("purl", "");
        lastGurl = prefs.getString("gurl", "");
        lastVurl = prefs.getString("vurl", "");
        // Must come before handleGotoIntent, which can call switchTab and so use the bar at once.
        initViews();
        handleGotoIntent();
        // false lets applyBottomNav choose the default tab once the response arrives; if the
        // request fails or the config cannot be parsed, the main tab is shown instead.
        loadNavConfig(false);
        setupBottomMenuListener();
        // Starts the version check; unless an update dialog is due, its callbacks continue with
        // fetchUrlConfig, so the popup is not requested while an update is offered.
        checkVersion();
        // Runs while the nav request is only queued, so a routed notification opens its screen
        // before the tabs are configured; applyBottomNav and parseNavConfig may call it again
        // later.
        handleNotificationIntent();
        loadAppLabel();
    }

    /**
     * Fetches the cart count on every onResume and writes the count string straight to the bar's
     * badge. Only code 1100 with a data object updates it; a failure, null body or missing key
     * leaves the previous count, since parse errors are caught and logged.
     */
    private void loadCartCount() {
        Call<JSONObject> call = ApiClient.getService().getCartCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        //服务请求成功
                        if (response.body().getInt("code") == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                String cartCount = jsonObject.getString("count");
                                menuLayout.setCartCount(cartCount);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    /**
     * 获取并缓存app标签数据
     */
    private void loadAppLabel() {
        // Stores the data object of a successful label request in the default DiskCache under
        // app_label. Nothing is written on failure, a null body or another code, and any exception
        // is caught and logged.
        Call<JSONObject> call = ApiClient.getService().getAppLabel();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        //服务请求成功
                        if (response.body().getInt("code") == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                DiskCache.getDefault(MainActivity.this.activity).put("app_label", jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * 处理直接启动通知的情况
     */
    private void handleNotificationIntent() {
        // Acts only when the launch intent carries um_notification true, and marks
        // fromNotification so fetchUrlConfig will not raise the popup over the opened screen. Type
        // 1 hands link and parameter to LinkRouter, any other non-empty type opens link in
        // ThemeActivity as ad_url, and an empty type, missing message or unparsable message opens
        // MsgActivity for result. Example: {"type":"1","link":"main"} routes main with an empty
        // parameter.
        boolean isNotification = getIntent().getBooleanExtra("um_notification", false);
        if (isNotification) {
            fromNotification = true;
            if (CommonUtils.isNotEmpty(pushMessage)) {
                try {
                    JSONObject pushObj = new JSONObject(pushMessage);
                    String pushType = pushObj.getString("type");
                    String pushLink = pushObj.getString("link");
                    // parameter is optional, but type and link are read with getString, so a
                    // message lacking either throws and falls back to MsgActivity in the catch
                    // below.
                    String parameter = pushObj.has("parameter") ? pushObj.getString("parameter") : "";
                    if (CommonUtils.isNotEmpty(pushType)) {
                        if (pushType.equals("1")) {//app跳转
                            LinkRouter.route(activity, pushLink, parameter);
                        } else {//网页跳转
                            Intent intent = new Intent(activity, ThemeActivity.class);
                            intent.putExtra("ad_url", pushLink);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(activity, MsgActivity.class);
                        intent.putExtra("um_notification", isNotification);
                        // Opened for result with requestCode 100, so a result code of 100 from it
                        // brings the user back to the main tab and arms the delayed popup check in
                        // onResume.
                        startActivityForResult(intent, requestCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(activity, MsgActivity.class);
                    intent.putExtra("um_notification", isNotification);
                    startActivityForResult(intent, requestCode);
                }
            } else {
                Intent intent = new Intent(activity, MsgActivity.class);
                intent.putExtra("um_notification", isNotification);
                startActivityForResult(intent, requestCode);
            }
        } else {
            fromNotification = false;
        }
    }

    /**
     * Requests the popup configuration with tk 3. Each of purl, gurl and vurl that is non-empty
     * and differs from its launch-time value is saved and resets close_add to false, which makes
     * showTipIfNeeded show the popup. purl and gotolink are read with getString and getJSONObject,
     * so a response missing either stops before the popup; gurl and vurl are optional.
     */
    private void fetchUrlConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tk", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JSONObject> call = ApiClient.getService().getTipConfig(jsonObject);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        //服务请求成功
                        if (response.body().getInt("code") == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                // An empty purl still replaces remotePurl; this matters to
                                // showTipIfNeeded, which tests all three remote values for
                                // emptiness.
                                remotePurl = jsonObject.getString("purl");
                                if (CommonUtils.isNotEmpty(remotePurl)) {
                                    if (!TextUtils.equals(lastPurl, remotePurl)) {
                                        // Two separate editors are applied; apply updates the
                                        // in-memory preferences at once, so showTipIfNeeded below
                                        // already reads close_add as false.
                                        prefs.edit().putString("purl", remotePurl).apply();
                                        prefs.edit().putBoolean("close_add", false).apply();
                                    }
                                }
                                if (jsonObject.has("gurl")) {
                                    remoteGurl = jsonObject.getString("gurl");
                                    if (CommonUtils.isNotEmpty(remoteGurl)) {
                                        if (!TextUtils.equals(lastGurl, remoteGurl)) {
                                            prefs.edit().putString("gurl", remoteGurl).apply();
                                            prefs.edit().putBoolean("close_add", false).apply();
                                        }
                                    }
                                }
                                if (jsonObject.has("vurl")) {
                                    remoteVurl = jsonObject.getString("vurl");
                                    if (CommonUtils.isNotEmpty(remoteVurl)) {
                                        if (!TextUtils.equals(lastVurl, remoteVurl)) {
                                            prefs.edit().putString("vurl", remoteVurl).apply();
                                            prefs.edit().putBoolean("close_add", false).apply();
                                        }
                                    }
                                }
                                // Assigned before showTipIfNeeded because showTipPop reads it to
                                // fill the popup's link extras.
                                gotoLink = jsonObject.getJSONObject("gotolink");
                                // Skipped when the activity already sent the user elsewhere from a
                                // goto or a notification; onResume retries after that screen
                                // returns with result code 100.
                                if (!fromNotification) {
                                    showTipIfNeeded();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * 展示弹窗
     */
    private void showTipIfNeeded() {
        // With close_add false, any non-empty remote URL shows the popup. With close_add true,
        // only the first non-empty URL in the order vurl, gurl, purl counts, and the popup appears
        // only when it differs from the launch-time value, which is then saved. Example: vurl A
        // cached, B received: fetchUrlConfig stores B and clears close_add, so the else branch
        // shows the popup. Exceptions, including JSONException from showTipPop, are logged and no
        // popup opens.
        try {
            if (prefs.getBoolean("close_add", false)) {
                if (CommonUtils.isNotEmpty(remotePurl) || CommonUtils.isNotEmpty(remoteGurl) || CommonUtils.isNotEmpty(remoteVurl)) {
                    // Once vurl is non-empty, gurl and purl are not checked here even if they
                    // changed.
                    if (CommonUtils.isNotEmpty(remoteVurl)) {
                        if (!TextUtils.equals(lastVurl, remoteVurl)) {
                            prefs.edit().putString("vurl", remoteVurl).apply();
                            showTipPop();
                        }
                    } else if (CommonUtils.isNotEmpty(remoteGurl)) {
                        if (!TextUtils.equals(lastGurl, remoteGurl)) {
                            prefs.edit().putString("gurl", remoteGurl).apply();
                            showTipPop();
                        }
                    } else if (!TextUtils.equals(lastPurl, remotePurl)) {
                        prefs.edit().putString("purl", remotePurl).apply();
                        showTipPop();
                    }
                }
            } else {
                if (CommonUtils.isNotEmpty(remotePurl) || CommonUtils.isNotEmpty(remoteGurl) || CommonUtils.isNotEmpty(remoteVurl)) {
                    showTipPop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs all three remote URLs, plus the non-empty link, parameter and type of gotoLink, into
     * one Bundle under data and opens MainTipPop for request 99; result code 99 brings the chosen
     * jump back to onActivityResult. A gotoLink missing any of the three keys throws before the
     * popup opens.
     */
    private void showTipPop(
    ) throws JSONException {
        String linkInfo = "";
        String param = "";
        String type = "";
        if (gotoLink != null) {
            linkInfo = gotoLink.getString("link");
            param = gotoLink.getString("parameter");
            type = gotoLink.getString("type");
        }
        Bundle bundle = new Bundle();
        bundle.putString("purl", remotePurl);
        bundle.putString("gurl", remoteGurl);
        bundle.putString("vurl", remoteVurl);
        if (CommonUtils.isNotEmpty(linkInfo)) {
            bundle.putString("link", linkInfo);
        }
        if (CommonUtils.isNotEmpty(param)) {
            bundle.putString("parameter", param);
        }
        if (CommonUtils.isNotEmpty(type)) {
            bundle.putString("type", type);
        }
        Intent intent = new Intent(this, MainTipPop.class);
        intent.putExtra("data", bundle);
        startActivityForResult(intent, 99);
    }

    /**
     * 底部菜单按钮的点击事件
     */
    private void setupBottomMenuListener() {
        // Every bottom id is passed to switchTab, which restyles the bar itself; any other id is
        // ignored.
        menuLayout.setIOnCheckedChangedListener(new MainBottomMenuLayout.CheckedChangedListener() {
            @Override
            public void onMenuSelected(int id) {
                switch (id) {
                    case R.id.bottom_main:
                    case R.id.bottom_category:
                    case R.id.bottom_discovery:
                    case R.id.bottom_shopping:
                    case R.id.bottom_user:
                        switchTab(id);
                        break;
                }
            }
        });
    }

    //用于记录重新加载导航前的tab位置
    private int savedTabId = 0;

    /**
     * Requests the navigation and skin config with tk 3. Only code 1100 with a data object reaches
     * parseNavConfig; a null body, another code, missing data, an exception or a network failure
     * falls back to switchTab on the main tab, whatever refresh is. refresh true, used when the
     * network returns, rebuilds labels and styles but keeps the selected tab.
     */
    public void loadNavConfig(final boolean refresh) {
        Map<String, String> map = new HashMap<>();
        map.put("tk", "3");
        Call<JSONObject> call = ApiClient.getService().getNavConfig(map);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("界面皮肤", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                parseNavConfig(jsonObject, refresh);
                            } else {
                                switchTab(R.id.bottom_main);
                            }
                        } else {
                            switchTab(R.id.bottom_main);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        switchTab(R.id.bottom_main);
                    }
                } else {
                    switchTab(R.id.bottom_main);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                switchTab(R.id.bottom_main);
            }
        });
    }

    /**
     * 获取顶部菜单列表
     */
    public List<MenuListBean> getMenuList() {
        // Returns the list object held in the field; parseNavConfig clears and refills that same
        // object, so a caller keeping the reference sees each reload.
        return menuBeans;
    }

    public void setMenuList(List<MenuListBean> mbeans) {
        menuBeans = mbeans;
    }

    private List<MenuListBean> menuBeans = new ArrayList<>();

    /**
     * 获取底部导航列表
     */
    public List<MainBottomNavBean> getBottomNavList() {
        return bottomNavBeans;
    }

    public void setBottomNavList(List<MainBottomNavBean> bbeans) {
        bottomNavBeans = bbeans;
    }

    private List<MainBottomNavBean> bottomNavBeans = new ArrayList<>();
    /**
     * Header values for the user tab, taken from the nav config. They are copied into UserFragment
     * arguments only when that fragment is first created, so a user tab opened before the config
     * arrives gets nulls and later reloads do not reach an existing fragment.
     */
    private String userIcon;
    private String userTopBg;
    private String offlineUrl;

    /**
     * Rebuilds both lists from the config. menu_bg, user, user_top_bg, offline, bottom_nav and
     * top_nav are all required: a missing key, a non-numeric sort or a non-object array element
     * throws, and the catch shows the main tab and re-runs handleNotificationIntent. Because the
     * lists are cleared before the try, a failure part way leaves them partly filled.
     */
    private void parseNavConfig(JSONObject jsonObject, boolean refresh) {
        bottomNavBeans.clear();
        menuBeans.clear();
        try {
            String menuBgUrl = jsonObject.getString("menu_bg");//菜单背景图
            userIcon = jsonObject.getString("user");//用户中心头部图标
            userTopBg = jsonObject.getString("user_top_bg");//用户中心背景图
            offlineUrl = jsonObject.getString("offline");//离线购物的地址
            JSONArray bottomNavArray = jsonObject.getJSONArray("bottom_nav");
            if (bottomNavArray != null && bottomNavArray.length() > 0) {
                for (int i = 0; i < bottomNavArray.length(); i++) {
                    JSONObject obj = (JSONObject) bottomNavArray.get(i);
                    MainBottomNavBean navBean = new MainBottomNavBean();
                    navBean.setIconchecked(obj.getString("iconchecked"));
                    navBean.setIconnormal(obj.getString("iconnormal"));
                    navBean.setLabel(obj.getString("label"));
                    navBean.setLabelcolor(obj.getString("labelcolor"));
                    navBean.setLabelcolorchecked(obj.getString("labelcolorchecked"));
                    navBean.setMain(obj.getString("main"));
                    navBean.setUrl(obj.getString("url"));
                    // sort both orders the entry and picks its tab id: 1 to 5 map to main,
                    // category, discovery, shopping and user, any other non-empty value maps to
                    // main. An empty sort sets no id here and appends the entry at the end.
                    String sort = obj.getString("sort");
                    navBean.setSort(sort);
                    int targetLoc = 0;
                    if (CommonUtils.isNotEmpty(sort)) {
                        targetLoc = Integer.parseInt(sort);
                        if (sort.equals("1")) {
                            navBean.setId(R.id.bottom_main);
                        } else if (sort.equals("2")) {
                            navBean.setId(R.id.bottom_category);
                        } else if (sort.equals("3")) {
                            navBean.setId(R.id.bottom_discovery);
                        } else if (sort.equals("4")) {
                            navBean.setId(R.id.bottom_shopping);
                        } else if (sort.equals("5")) {
                            navBean.setId(R.id.bottom_user);
                        } else {
                            navBean.setId(R.id.bottom_main);
                        }
                    }
                    // Insertion into an already sorted list: walk past entries whose sort is
                    // lower, then insert. Example: sorts arriving as 3, 1, 2 give [3], then [1,
                    // 3], then [1, 2, 3]. An equal sort goes after the existing one, the walk
                    // stops at an entry with an empty sort, and a sort of 0 skips this and
                    // appends.
                    if (targetLoc > 0) {
                        int index = 0;
                        while (index < bottomNavBeans.size() && CommonUtils.isNotEmpty(bottomNavBeans.get(index).getSort())
                                && Integer.parseInt(bottomNavBeans.get(index).getSort()) < targetLoc) {
                            index++;
                        }
                        bottomNavBeans.add(index, navBean);
                    } else {
                        bottomNavBeans.add(navBean);
                    }
                }
            }
            // top_nav entries become MenuListBean items in server order. The link is read only
            // when it is a JSON object, and then its type, link and parameter keys are all
            // required; otherwise the item keeps an empty LinkBean.
            JSONArray topNavArray = jsonObject.getJSONArray("top_nav");
            if (topNavArray != null && topNavArray.length() > 0) {
                for (int i = 0; i < topNavArray.length(); i++) {
                    JSONObject obj = (JSONObject) topNavArray.get(i);
                    MenuListBean menuListBean = new MenuListBean();
                    menuListBean.setIcon(obj.getString("icon"));
                    menuListBean.setIsshow(obj.getString("isshow"));
                    menuListBean.setSort(obj.getString("sort"));
                    menuListBean.setMenu(obj.getString("menu"));
                    MenuListBean.LinkBean linkBean = new MenuListBean.LinkBean();
                    if (obj.has("link") && obj.get("link") instanceof JSONObject) {
                        JSONObject linkObj = obj.getJSONObject("link");
                        String type = linkObj.getString("type");
                        String link = linkObj.getString("link");
                        String parameter = linkObj.getString("parameter");
                        linkBean.setType(type == null ? "" : type);
                        linkBean.setLink(link == null ? "" : link);
                        linkBean.setParameter(parameter == null ? "" : parameter);
                    }
                    menuListBean.setLink(linkBean);
                    menuBeans.add(menuListBean);
                }
            }
            setBottomNavList(bottomNavBeans);
            setMenuList(menuBeans);
            // menu_bg carries either an image URL or a colour value: a URL hides the divider above
            // the bar and loads the image, anything else is passed to the bar as a colour and the
            // divider stays visible.
            if (ValidateUtils.isUrl(menuBgUrl)) {
                bottomNavLine.setVisibility(View.GONE);
                menuLayout.setMenuLayoutBgImage(menuBgUrl);
            } else {
                bottomNavLine.setVisibility(View.VISIBLE);
                menuLayout.setMenuLayoutBgColor(menuBgUrl);
            }
            // Runs last so the labels and default-tab choice see the fully sorted list.
            applyBottomNav(bottomNavBeans, refresh);
        } catch (Exception e) {
            e.printStackTrace();
            switchTab(R.id.bottom_main);
            handleNotificationIntent();
        }
    }

    /**
     * 应用底部导航配置
     *
     * @param navBeans
     */
    private void applyBottomNav(List<MainBottomNavBean> navBeans, boolean refresh) {
        // Maps the sorted entries onto the five fixed buttons by position: more than four shows
        // discovery and labels main, category, discovery, shopping, user from entries 0 to 4;
        // exactly four hides discovery and uses entries 0 to 3 for main, category, shopping, user;
        // fewer than four hides discovery and leaves labels unchanged. Entries past the fifth are
        // ignored, and the ids set from sort only pick the default tab.
        boolean mainShow = false;
        if (navBeans.size() > 4) {//超过4个按钮，显示发现
            menuLayout.setDiscoveryShow(true);
            menuLayout.setMenuText(R.id.bottom_main, navBeans.get(0).getLabel());
            menuLayout.setMenuText(R.id.bottom_category, navBeans.get(1).getLabel());
            menuLayout.setMenuText(R.id.bottom_discovery, navBeans.get(2).getLabel());
            menuLayout.setMenuText(R.id.bottom_shopping, navBeans.get(3).getLabel());
            menuLayout.setMenuText(R.id.bottom_user, navBeans.get(4).getLabel());
        } else {//隐藏发现
            menuLayout.setDiscoveryShow(false);
            if (navBeans.size() == 4) {//4个按钮
                menuLayout.setMenuText(R.id.bottom_main, navBeans.get(0).getLabel());
                menuLayout.setMenuText(R.id.bottom_category, navBeans.get(1).getLabel());
                menuLayout.setMenuText(R.id.bottom_shopping, navBeans.get(2).getLabel());
                menuLayout.setMenuText(R.id.bottom_user, navBeans.get(3).getLabel());
            }
        }
        // Tab selection runs on the first load and after the screen was off; a network-driven
        // refresh keeps the current tab.
        if (!refresh) {
            for (int i = 0; i < navBeans.size(); i++) {
                String mainUrl = navBeans.get(i).getMain();
                // The first entry whose main field is 1 is the configured default; its id came
                // from its sort value.
                if (mainUrl != null && "1".equals(mainUrl)) {
                    int showId = navBeans.get(i).getId();
                    // With no saved tab, the default is shown with showFragment and the bar's
                    // previous id is set to main even when the default is another tab. With a
                    // saved tab, both branches end with the saved tab shown.
                    if (savedTabId == 0) {//没有记录的tab,直接显示默认tab
                        showFragment(showId);
                        menuLayout.setPreId(R.id.bottom_main);
                    } else {
                        if (showId == savedTabId) {
                            switchTab(showId);
                        } else {//显示记录的tab
                            switchTab(savedTabId);
                        }
                    }
                    mainShow = true;
                    break;
                }
            }
            // currentTab is 0 before any tab has been shown, which leads to the main tab.
            if (!mainShow) {//没有配置默认tab，则显示当前tab
                int curTabId = getCurrentTab();
                if (curTabId == 0) {
                    switchTab(R.id.bottom_main);
                } else {
                    if (curTabId == R.id.bottom_main) {
                        switchTab(R.id.bottom_main);
                    } else {
                        switchTab(curTabId);
                    }
                }
            }
        }
        // A push linking to main, shopping or user is processed again only now, after the tabs
        // exist, and then discarded so a later config load does not route it again. Other links
        // leave pushMessage as it is.
        if (CommonUtils.isNotEmpty(pushMessage)) {
            try {
                JSONObject pushObj = new JSONObject(pushMessage);
                String link = pushObj.getString("link");
                if (CommonUtils.isNotEmpty(link)) {
                    if (link.equals("main") || link.equals("shopping") || link.equals("user")) {
                        handleNotificationIntent();
                        pushMessage = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示fragment
     *
     * @param tabId
     */
    private void showFragment(int tabId) {
        // Unlike switchTab it does not reset all buttons first: it gives the chosen button its
        // checked colour and icon and every other button in the layout its normal style itself. It
        // commits with commitAllowingStateLoss, so the commit is not rejected when the activity's
        // state has already been saved, as can be the case in onActivityResult.
        currentTab = tabId;
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        try {
            // Hiding every known fragment first leaves only the chosen one visible; a fragment
            // added in this transaction is shown by being added.
            for (Fragment f : fragments) {
                tx.hide(f);
            }
            switch (tabId) {
                case R.id.bottom_main:
                    if (mainFragment == null) {
                        mainFragment = new MainFragmentHtml5();
                        fragments.add(mainFragment);
                        tx.add(R.id.frame_content, mainFragment);
                    } else {
                        tx.show(mainFragment);
                    }
                    // Fewer than four entries means no usable config: main gets the fixed red
                    // colour and no icon, and the other buttons keep their current look.
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {//底部菜单不正常显示首页
                        menuLayout.setSelectedMenuStyle(R.id.bottom_main, "#F23030", "");
                    } else {
                        menuLayout.setSelectedMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolorchecked(), bottomNavBeans.get(0).getIconchecked());
                        if (bottomNavBeans.size() == 4) {
                            menuLayout.setNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                        } else {
                            menuLayout.setNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_discovery, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(4).getLabelcolor(), bottomNavBeans.get(4).getIconnormal());
                        }
                    }
                    break;
                case R.id.bottom_category:
                    if (categoryFragment == null) {
                        categoryFragment = new WebCategoryFragment();
                        fragments.add(categoryFragment);
                        tx.add(R.id.frame_content, categoryFragment);
                    } else {
                        tx.show(categoryFragment);
                    }
                    // Category, shopping and user are styled only when at least four entries
                    // exist; otherwise their look is left unchanged.
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {

                    } else {
                        menuLayout.setSelectedMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolorchecked(), bottomNavBeans.get(1).getIconchecked());
                        if (bottomNavBeans.size() == 4) {
                            menuLayout.setNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                        } else {
                            menuLayout.setNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_discovery, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(4).getLabelcolor(), bottomNavBeans.get(4).getIconnormal());
                        }
                    }
                    break;
                case R.id.bottom_discovery:
                    if (discoveryFragment == null) {
                        discoveryFragment = new DiscoveryFragment();
                        fragments.add(discoveryFragment);
                        tx.add(R.id.frame_content, discoveryFragment);
                    } else {
                        tx.show(discoveryFragment);
                    }
                    // Discovery is visible only with more than four entries, so it is styled only
                    // then.
                    if (bottomNavBeans == null || bottomNavBeans.size() <= 4) {

                    } else {
                        menuLayout.setSelectedMenuStyle(R.id.bottom_discovery, bottomNavBeans.get(2).getLabelcolorchecked(), bottomNavBeans.get(2).getIconchecked());
                        menuLayout.setNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                        menuLayout.setNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                        menuLayout.setNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                        menuLayout.setNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(4).getLabelcolor(), bottomNavBeans.get(4).getIconnormal());
                    }
                    break;
                case R.id.bottom_shopping:
                    if (shoppingFragment == null) {
                        shoppingFragment = new ShoppingFragment();
                        fragments.add(shoppingFragment);
                        tx.add(R.id.frame_content, shoppingFragment);
                    } else {
                        tx.show(shoppingFragment);
                    }
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {

                    } else {
                        // Shopping is entry 2 in the four-button layout and entry 3 when discovery
                        // takes entry 2; user likewise moves from 3 to 4.
                        if (bottomNavBeans.size() == 4) {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(2).getLabelcolorchecked(), bottomNavBeans.get(2).getIconchecked());
                            menuLayout.setNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                        } else {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(3).getLabelcolorchecked(), bottomNavBeans.get(3).getIconchecked());
                            menuLayout.setNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_discovery, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(4).getLabelcolor(), bottomNavBeans.get(4).getIconnormal());
                        }
                    }
                    break;
                case R.id.bottom_user:
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                        // Header values are passed once as arguments; if the nav config has not
                        // arrived yet, they are null.
                        Bundle bundle = new Bundle();
                        bundle.putString("userIcon", userIcon);
                        bundle.putString("user_top_bg", userTopBg);
                        bundle.putString("offline", offlineUrl);
                        userFragment.setArguments(bundle);
                        fragments.add(userFragment);
                        tx.add(R.id.frame_content, userFragment);
                    } else {
                        tx.show(userFragment);
                    }
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {

                    } else {
                        if (bottomNavBeans.size() == 4) {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_user, bottomNavBeans.get(3).getLabelcolorchecked(), bottomNavBeans.get(3).getIconchecked());
                            menuLayout.setNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                        } else {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_user, bottomNavBeans.get(4).getLabelcolorchecked(), bottomNavBeans.get(4).getIconchecked());
                            menuLayout.setNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_discovery, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                            menuLayout.setNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                        }
                    }
                    break;
            }
            tx.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Binds the bar and the divider above it; setBottomMenuLayout then stores the same view
        // again.
        menuLayout = (MainBottomMenuLayout) findViewById(R.id.nav_menu);
        bottomNavLine = findViewById(R.id.bottom_nav_line);
        setBottomMenuLayout(menuLayout);
    }

    //用于标记屏幕是否关闭过，恢复时重新加载导航配置
    private boolean screenOff = false;

    /**
     * Work runs in this order: one-shot tab jumps from preferences, the delayed popup retry, a
     * reload after the screen was off, screen observing, the install reminder and the cart count.
     * A later tab switch in this method wins over an earlier one, for example goto_main overrides
     * a gotoType of user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences spf = getSharedPreferences("sp_cache", MODE_PRIVATE);
        // gotoType in sp_cache is removed below in every case, so a jump applies to one resume
        // only; gb_list selects the discovery tab and unknown values do nothing.
        String type = spf.getString("gotoType", "");
        if (CommonUtils.isNotEmpty(type)) {
            if (type.equals("shopping")) {
                switchTab(R.id.bottom_shopping);
                menuLayout.setPreId(R.id.bottom_shopping);
            } else if (type.equals("user")) {
                switchTab(R.id.bottom_user);
                menuLayout.setPreId(R.id.bottom_user);
            } else if (type.equals("gb_list")) {
                switchTab(R.id.bottom_discovery);
                menuLayout.setPreId(R.id.bottom_discovery);
            } else if (type.equals("main")) {
                switchTab(R.id.bottom_main);
                menuLayout.setPreId(R.id.bottom_main);
            }
        }
        spf.edit().remove("gotoType").apply();
        // Both flags are set when a screen opened from a goto or notification returned result code
        // 100; the popup check waits 2000 ms and is cancelled if onPause clears the handler first.
        if (fromNotification && pendingRefresh) {
            updateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTipIfNeeded();
                    pendingRefresh = false;
                }
            }, 2000);
        }

        // goto_main in the goShopping preferences sends the user to the main tab; onPause clears
        // that file so the flag acts once.
        SharedPreferences spfShopping = getSharedPreferences("goShopping", MODE_PRIVATE);
        if (spfShopping.getBoolean("goto_main", false)) {
            switchTab(R.id.bottom_main);
            menuLayout.setPreId(R.id.bottom_main);
        }
        // The nav request is only queued here and its callback runs later on the main thread, so
        // savedTabId, which otherwise stays 0, is recorded before applyBottomNav reads it to
        // restore this tab instead of the configured default.
        if (screenOff) {
            loadNavConfig(false);
            savedTabId = getCurrentTab();
            menuLayout.setPreId(savedTabId);
        }
        if (screenObserver == null) {
            screenObserver = new ScreenObserver(this);
        }
        screenObserver.startObserving(new ScreenObserver.ScreenStateListener() {

            @Override
            public void onScreenOn() {
                screenOff = false;
            }

            @Override
            public void onScreenOff() {
                screenOff = true;
            }

            @Override
            public void onDialogsClosed() {

            }
        });
        // pendingInstall is set once the installer was launched; if the running version is still
        // below minVersion on return, the install prompt is shown again.
        if (pendingInstall && Integer.parseInt(CommonUtils.getVersionCode(activity)) < minVersion) {
            showInstallDialog();
        }
        // Refreshed on each resume so changes made on other screens reach the badge.
        loadCartCount();
    }

    /**
     * Stops screen observing, clears the goShopping preferences, and drops every pending message
     * and callback on updateHandler, including the delayed popup check and a not yet handled
     * update message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (screenObserver != null) {
            screenObserver.stopObserving();
        }
        SharedPreferences spfShopping = getSharedPreferences("goShopping", MODE_PRIVATE);
        spfShopping.edit().clear().apply();
        updateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends the installed version code and type 1. Only code 1100 with a data object containing
     * downloadurl goes on to handleVersionInfo; every other result, including failures and JSON
     * errors, continues with fetchUrlConfig so the popup flow still runs.
     */
    private void checkVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("versioncode", String.valueOf(CommonUtils.getVersionCode(activity)));
        map.put("type", "1");
        Call<JSONObject> call = ApiClient.getService().checkVersion(map);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("版本信息", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            JSONObject data = response.body().getJSONObject("data");
                            if (data != null && data.has("downloadurl")) {
                                handleVersionInfo(response.body());
                            } else {
                                fetchUrlConfig();
                            }
                        } else {
                            fetchUrlConfig();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fetchUrlConfig();
                    }
                } else {
                    fetchUrlConfig();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                fetchUrlConfig();
            }
        });
    }

    /**
     * Maps data to UpdateBean, publishes vercode in TTApp.latestVersionCode and keeps miniver and
     * the URL in fields; empty values keep the previous numbers, which start at 1. Example:
     * installed 20, vercode 22, miniver 21: 20 < 22 posts an update message with arg1 21 and arg2
     * 20, and the dialog becomes mandatory because 20 < 21. With vercode 20 no dialog is posted, a
     * leftover package for version 20 is deleted and the popup flow continues.
     */
    private void handleVersionInfo(final JSONObject jsonObject) {
        Gson gson = new Gson();
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            UpdateBean data = gson.fromJson(dataObj.toString(), UpdateBean.class);
            final int currentVercode = Integer.parseInt(CommonUtils.getVersionCode(activity));
            String vercode = data.getVercode();
            TTApp.latestVersionCode = vercode;
            String miniver = data.getMiniver();
            String desc = data.getDesc();
            // Kept for both the in-app download and UpdateService; it stays null until a version
            // check returns downloadurl.
            downloadUrl = data.getDownloadurl();

            if (CommonUtils.isNotEmpty(vercode)) {
                latestVersion = Integer.parseInt(vercode);
            }
            if (CommonUtils.isNotEmpty(miniver)) {
                minVersion = Integer.parseInt(miniver);
            }
            // The dialog goes through updateHandler instead of being shown here, so it appears on
            // a later main-loop turn and is dropped if onPause clears the handler first.
            if (currentVercode < latestVersion) {
                Message msg = new Message();
                msg.what = updateMessageWhat;
                msg.arg1 = minVersion;
                msg.arg2 = currentVercode;
                Bundle bundle = new Bundle();
                bundle.putString("des", desc);
                msg.setData(bundle);
                updateHandler.sendMessage(msg);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletion runs on a worker thread; the name uses the same prefix and
                        // latestVersion as downloadApk and installApk, so it matches a package
                        // downloaded earlier for this version.
                        File targetFile = new File(Environment.getExternalStorageDirectory(), "示例商城" + "_" + latestVersion + ".apk");
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                    }
                }).start();
                fetchUrlConfig();
            }
        } else {
            fetchUrlConfig();
        }
    }

    private final int updateMessageWhat = 101;
    /**
     * Bound to the looper of the thread creating the activity, the main thread, so handleMessage
     * can show dialogs; only what 101 is handled.
     */
    private Handler updateHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case updateMessageWhat:
                    Bundle dataBundle = msg.getData();
                    String desc = dataBundle.getString("des");
                    showUpdateDialog(msg.arg1, msg.arg2, desc);
                    break;
            }
        }
    };
    private int latestVersion = 1;
    private int minVersion = 1;

    /**
     * Mandatory mode when the installed version is below minVersion, optional mode otherwise. In
     * mandatory mode a package already on storage is offered for install, else confirming asks for
     * storage permission and downloads inside the app; dismissing without that in-app download
     * starts UpdateService, and back is forwarded to onKeyDown. In optional mode the update button
     * installs an existing package or starts UpdateService unless AppCache.updating shows a
     * download running.
     */
    private void showUpdateDialog(final int minVersion, final int currentVercode, String desc) {
        if (currentVercode < minVersion) {
            if (DialogHelper.getInstance().getDialog(activity) != null) {
                DialogHelper.getInstance().getDialog(activity).setCancelable(false);
            }
            File targetFile = new File(Environment.getExternalStorageDirectory(), "示例商城" + "_" + latestVersion + ".apk");
            if (targetFile.exists()) {
                DialogHelper.getInstance().show(activity, "更新提示", "您已下载过最新版安装包，请点击确定安装", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installApk();
                    }
                });
            } else {
                DialogHelper.getInstance().show(activity, "更新提示", desc, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRequest.with(MainActivity.this).requestCode(11).permission(Permission.STORAGE).callback(new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                                // Request code 11 marks this request; installRequested is set
                                // before dismissing so the dismiss listener does not also start
                                // UpdateService.
                                if (requestCode == 11) {
                                    installRequested = true;
                                    DialogHelper.getInstance().getDialog().dismiss();
                                    downloadApk();
                                }
                            }

                            @Override
                            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                                // The denied dialog appears only for a permanent denial; an
                                // ordinary denial shows nothing more.
                                if (PermissionRequest.isPermanentlyDenied(MainActivity.this, deniedPermissions)) {
                                    DialogHelper.getInstance().showPermissionDeniedDialog(MainActivity.this, R.string.permission_update);
                                }
                            }
                        }).deniedCallback(new PermissionDeniedCallback() {
                            @Override
                            public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                                DialogHelper.getInstance().showPermissionRationale(MainActivity.this, rationale);
                            }
                        }).start();
                    }
                });
            }
            // Attached to the helper's dialog after it is shown, so both mandatory variants share
            // these listeners.
            DialogHelper.getInstance().getDialog(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!installRequested) {
                        //关闭时启动下载服务
                        startUpdateService();
                    }
                }
            });
            DialogHelper.getInstance().getDialog(activity).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-down of back is forwarded; returning false lets the dialog's
                    // own key handling continue.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        onKeyDown(keyCode, event);
                    }
                    return false;
                }
            });
        } else {
            if (DialogHelper.getInstance().getDialog(activity) != null) {
                DialogHelper.getInstance().getDialog(activity).setCancelable(true);
            }
            DialogHelper.getInstance().show(activity, "更新提示", desc, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().getDialog().dismiss();
                }
            }, "更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionRequest.with(MainActivity.this).requestCode(10).permission(Permission.STORAGE).callback(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (requestCode == 10) {
                                DialogHelper.getInstance().getDialog().dismiss();
                                File targetFile = new File(Environment.getExternalStorageDirectory(), "示例商城" + "_" + latestVersion + ".apk");
                                if (targetFile.exists()) {
                                    installApk();
                                } else {
                                    // AppCache.updating keeps a second UpdateService from
                                    // starting; it is set true here before the service starts.
                                    if (AppCache.updating) {
                                        ToastUtils.showToast(activity, getString(R.string.download_string));
                                    } else {
                                        AppCache.updating = true;
                                        startUpdateService();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (PermissionRequest.isPermanentlyDenied(MainActivity.this, deniedPermissions)) {
                                DialogHelper.getInstance().showPermissionDeniedDialog(MainActivity.this, R.string.permission_update);
                            }
                        }
                    }).deniedCallback(new PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                            DialogHelper.getInstance().showPermissionRationale(MainActivity.this, rationale);
                        }
                    }).start();
                }
            });

        }
    }


    /**
     * 安装包下载地址
     */
    private String downloadUrl;

    /**
     * 下载apk
     */
    private void downloadApk() {
        // Downloads the package inside the app behind a non-cancelable progress dialog in
        // kilobytes. It builds its own Retrofit on the client from DownloadHelper.configure,
        // streams the body in 1024-byte chunks to the same file name installApk looks for, then
        // launches the installer. An IOException or network failure dismisses the dialog.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressNumberFormat("%1d KB/%1d KB");
        dialog.setMessage("正在下载，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        OkHttpClient.Builder builder = DownloadHelper.configure(null);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitConfig.getBaseUrl())
                .client(builder.build())
                .build();
        AuthService authService = retrofit.create(AuthService.class);
        Call<ResponseBody> call = authService.download(downloadUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        InputStream is = response.body().byteStream();
                        File file = new File(Environment.getExternalStorageDirectory(), "示例商城" + "_" + latestVersion + ".apk");
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = bis.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            fileOutputStream.flush();
                        }
                        fileOutputStream.close();
                        bis.close();
                        is.close();
                        installApk();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
            }
        });
        // Sizes are shown in KB. Example: 5,242,880 bytes of content give a maximum of 5120, and
        // the dialog closes when done is reported.
        DownloadHelper.setProgressListener(new ProgressDispatcher() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                dialog.setMax((int) (contentLength / 1024));
                dialog.setProgress((int) (bytesRead / 1024));
                if (done) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Set only when the mandatory dialog starts the in-app download and not cleared afterwards, so
     * later dismissals in this activity do not start UpdateService.
     */
    private boolean installRequested = false;
    /**
     * Set by installApk when the installer is launched and cleared in onCreate; onResume uses it
     * to repeat the prompt while the version stays below minVersion.
     */
    private boolean pendingInstall = false;

    /**
     * 已下载最新版安装包，提示安装
     */
    private void showInstallDialog() {
        // Same prompt as the mandatory dialog's existing-package case, used by onResume after
        // returning from the installer; cancel only closes it.
        DialogHelper.getInstance().show(activity, "更新提示", "您已下载过最新版安装包，请点击确定安装", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk();
            }
        });
    }

    /**
     * Does nothing when the package file is missing. Otherwise it marks pendingInstall and opens
     * the file with the package-archive MIME type; FLAG_ACTIVITY_NEW_TASK starts the installer in
     * its own task.
     */
    private void installApk() {
        File targetFile = new File(Environment.getExternalStorageDirectory(), "示例商城" + "_" + latestVersion + ".apk");
        if (targetFile.exists()) {
            pendingInstall = true;
            Uri uri = Uri.fromFile(targetFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * UpdateService receives a name made of app_name, an underscore and latestVersion, plus the
     * download URL; onDestroy stops this service.
     */
    private void startUpdateService() {
        ToastUtils.showToast(activity, "正在下载...");
        Intent intent = new Intent(activity, UpdateService.class);
        //给Service传递下载地址
        intent.putExtra("Key_App_Name", getResources().getString(R.string.app_name) + "_" + latestVersion);
        intent.putExtra("Key_Down_Url", downloadUrl);
        activity.startService(intent);
    }

    /**
     * 0 until the first tab is shown; updated by both switchTab and showFragment.
     */
    private int currentTab;

    private int getCurrentTab() {
        return currentTab;
    }

    /**
     * Records the tab, resets every button to its normal style, then shows only the chosen
     * fragment and gives its button the checked colour and icon, using the same index mapping as
     * showFragment. Fragments are created on first use and added to frame_content. commit()
     * schedules the transaction, so it is applied asynchronously; exceptions are caught and
     * logged.
     */
    public void switchTab(int tabId) {
        currentTab = tabId;
        applyBottomMenuColors();
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        try {
            switch (tabId) {
                case R.id.bottom_main:
                    if (mainFragment == null) {
                        mainFragment = new MainFragmentHtml5();
                        fragments.add(mainFragment);
                        tx.add(R.id.frame_content, mainFragment);
                    }
                    // A fragment added in this transaction is hidden with the others and then
                    // shown; operations run in order, so it ends up visible.
                    for (Fragment f : fragments) {
                        tx.hide(f);
                    }
                    tx.show(mainFragment);
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {//底部导航配置异常，使用默认选中颜色
                        menuLayout.setSelectedMenuStyle(R.id.bottom_main, "#F23030", "");
                    } else {
                        menuLayout.setSelectedMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolorchecked(), bottomNavBeans.get(0).getIconchecked());
                    }
                    break;
                case R.id.bottom_category:
                    if (categoryFragment == null) {
                        categoryFragment = new WebCategoryFragment();
                        fragments.add(categoryFragment);
                        tx.add(R.id.frame_content, categoryFragment);
                    }
                    for (Fragment f : fragments) {
                        tx.hide(f);
                    }
                    tx.show(categoryFragment);
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {

                    } else {
                        menuLayout.setSelectedMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolorchecked(), bottomNavBeans.get(1).getIconchecked());
                    }
                    break;
                case R.id.bottom_discovery:
                    if (discoveryFragment == null) {
                        discoveryFragment = new DiscoveryFragment();
                        fragments.add(discoveryFragment);
                        tx.add(R.id.frame_content, discoveryFragment);
                    }
                    for (Fragment f : fragments) {
                        tx.hide(f);
                    }
                    tx.show(discoveryFragment);
                    if (bottomNavBeans == null || bottomNavBeans.size() <= 4) {

                    } else {
                        menuLayout.setSelectedMenuStyle(R.id.bottom_discovery, bottomNavBeans.get(2).getLabelcolorchecked(), bottomNavBeans.get(2).getIconchecked());
                    }
                    break;
                case R.id.bottom_shopping:
                    if (shoppingFragment == null) {
                        shoppingFragment = new ShoppingFragment();
                        fragments.add(shoppingFragment);
                        tx.add(R.id.frame_content, shoppingFragment);
                    }
                    for (Fragment f : fragments) {
                        tx.hide(f);
                    }
                    tx.show(shoppingFragment);
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {

                    } else {
                        if (bottomNavBeans.size() == 4) {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(2).getLabelcolorchecked(), bottomNavBeans.get(2).getIconchecked());
                        } else {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(3).getLabelcolorchecked(), bottomNavBeans.get(3).getIconchecked());
                        }
                    }
                    break;
                case R.id.bottom_user:
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("userIcon", userIcon);
                        bundle.putString("user_top_bg", userTopBg);
                        bundle.putString("offline", offlineUrl);
                        userFragment.setArguments(bundle);
                        fragments.add(userFragment);
                        tx.add(R.id.frame_content, userFragment);
                    }
                    for (Fragment f : fragments) {
                        tx.hide(f);
                    }
                    tx.show(userFragment);
                    if (bottomNavBeans == null || bottomNavBeans.size() < 4) {

                    } else {
                        if (bottomNavBeans.size() == 4) {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_user, bottomNavBeans.get(3).getLabelcolorchecked(), bottomNavBeans.get(3).getIconchecked());
                        } else {
                            menuLayout.setSelectedMenuStyle(R.id.bottom_user, bottomNavBeans.get(4).getLabelcolorchecked(), bottomNavBeans.get(4).getIconchecked());
                        }
                    }
                    break;
            }
            tx.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用底部按钮的颜色
     */
    private void applyBottomMenuColors() {
        // With fewer than four entries only the main button is reset, with empty colour and icon;
        // otherwise every button of the four- or five-entry layout gets its normal colour and
        // icon.
        if (bottomNavBeans == null || bottomNavBeans.size() < 4) {
            menuLayout.restoreNormalMenuStyle(R.id.bottom_main, "", "");
        } else {
            if (bottomNavBeans.size() == 4) {
                menuLayout.restoreNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                menuLayout.restoreNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                menuLayout.restoreNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                menuLayout.restoreNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
            } else {
                menuLayout.restoreNormalMenuStyle(R.id.bottom_main, bottomNavBeans.get(0).getLabelcolor(), bottomNavBeans.get(0).getIconnormal());
                menuLayout.restoreNormalMenuStyle(R.id.bottom_category, bottomNavBeans.get(1).getLabelcolor(), bottomNavBeans.get(1).getIconnormal());
                menuLayout.restoreNormalMenuStyle(R.id.bottom_discovery, bottomNavBeans.get(2).getLabelcolor(), bottomNavBeans.get(2).getIconnormal());
                menuLayout.restoreNormalMenuStyle(R.id.bottom_shopping, bottomNavBeans.get(3).getLabelcolor(), bottomNavBeans.get(3).getIconnormal());
                menuLayout.restoreNormalMenuStyle(R.id.bottom_user, bottomNavBeans.get(4).getLabelcolor(), bottomNavBeans.get(4).getIconnormal());
            }
        }
    }


    /**
     * 是否由通知或跳转进入其他页面
     */
    private boolean fromNotification = false;

    /**
     * Set when a child returns result code 100 and cleared after the delayed popup check has run.
     * fromNotification, above, is set by notification launches and by goto targets that open
     * another screen; while it is true fetchUrlConfig skips the popup.
     */
    private boolean pendingRefresh = false;

    /**
     * Registers a receiver for the um_push_msg action, then acts on the gotoType extra. main, user
     * and shopping switch tabs at once and clear fromNotification; category, order, search,
     * goodslist, goodsinfo and theme open their screen for result with requestCode 100 and set
     * fromNotification, so the popup waits until that screen returns. Unknown or absent values
     * change nothing.
     */
    private void handleGotoIntent() {
        BroadcastReceiver messageRec = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("um_push_msg");
        registerReceiver(messageRec, filter);

        if (getIntent().getStringExtra("gotoType") != null) {
            switch (getIntent().getStringExtra("gotoType")) {
                case "main":
                    fromNotification = false;
                    switchTab(R.id.bottom_main);
                    break;
                // category and goodslist open the same list screen, passing category_typeid
                // through.
                case "category":
                    fromNotification = true;

                    Intent categoryIntent = new Intent(this, BaseGoodsListActivity.class);
                    categoryIntent.putExtra("category_typeid", getIntent().getStringExtra("category_typeid"));
                    startActivityForResult(categoryIntent, requestCode);

                    break;
                case "user":
                    fromNotification = false;

                    switchTab(R.id.bottom_user);

                    break;
                case "shopping":
                    fromNotification = false;

                    switchTab(R.id.bottom_shopping);

                    break;
                case "order":
                    fromNotification = true;

                    Intent orderIntent = new Intent(this, MyOrder.class);
                    // vp_index 1 is the same value used when an order jump resumes after login in
                    // onActivityResult.
                    orderIntent.putExtra("vp_index", 1);
                    startActivityForResult(orderIntent, requestCode);

                    break;
                case "search":
                    fromNotification = true;

                    Intent intent = new Intent(activity, SearchResultActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                    // SearchResultActivity in the task before it receives the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("search_word", getIntent().getStringExtra("search_keyword"));
                    startActivityForResult(intent, requestCode);
                    break;
                case "goodslist":
                    fromNotification = true;

                    Intent gListIntent = new Intent(this, BaseGoodsListActivity.class);
                    gListIntent.putExtra("category_typeid", getIntent().getStringExtra("category_typeid"));
                    startActivityForResult(gListIntent, requestCode);

                    break;
                case "goodsinfo":
                    fromNotification = true;

                    Intent ginfoIntent = new Intent(this, GoodsInfoActivity.class);
                    ginfoIntent.putExtra("goodsinfo_goodsid", getIntent().getStringExtra("goodsinfo_goodsid"));
                    startActivityForResult(ginfoIntent, requestCode);
                    break;
                case "theme":
                    fromNotification = true;

                    Intent themeIntent = new Intent(activity, ThemeActivity.class);
                    themeIntent.putExtra("ad_url", getIntent().getStringExtra("ad_url"));
                    startActivityForResult(themeIntent, requestCode);
                    break;
            }

        }
    }


    boolean backHandled = false;

    /**
     * Every key goes first to DiscoveryFragment's static handler. If it does not consume back, the
     * task moves to the background instead of the activity finishing, so the tabs and their state
     * stay. The base class is not called, so other keys return false here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        backHandled = DiscoveryFragment.handleBackKey(keyCode, event);
        if (!backHandled && keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            result = true;
        }
        return result;
    }

    /**
     * Stops the service started by startUpdateService together with this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(activity, UpdateService.class);
        activity.stopService(intent);
    }


    long timestamp = 0;

    /**
     * Dispatches results. 110 with 110 goes to the shopping fragment, and request codes 2222 and
     * 3333 make order or coupon list the pending jump. The result code then decides: 100 returns
     * to main and arms the popup retry, 1100 claims the coupon id in the extras, 99 carries the
     * popup's chosen jump, and any other value runs the pending coupon, order or coupon list
     * actions when an access token exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == 110) {
            if (shoppingFragment != null) {
                shoppingFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 2222) {
            myCouponPending = false;
            orderPending = true;
        } else if (requestCode == 3333) {
            orderPending = false;
            myCouponPending = true;
        }
        // Compared with the requestCode field, 100, not with the request-code parameter, so any
        // screen finishing with result code 100 triggers this.
        if (resultCode == this.requestCode) {
            pendingRefresh = true;
            // showFragment is used because it commits with state loss allowed, which this callback
            // can need.
            showFragment(R.id.bottom_main);
            menuLayout.setPreId(R.id.bottom_main);
        } else if (resultCode == 1100) {//领取优惠券
            if (data != null) {
                String couponId = data.getStringExtra("couponId");
                receiveCoupon(activity, couponId);
            }
        } else if (resultCode == 99) {
            //弹窗页面返回的跳转信息
            if (data != null) {
                String jumpTpe = data.getStringExtra("jump_type");
                String jumpParam = data.getStringExtra("parameter");
                // jump_type from the popup: user, shopping and main switch tabs; coupon, order and
                // mycoupon open NewLoginSelectActivity and mark the action pending so it runs when
                // that screen returns.
                if (CommonUtils.isNotEmpty(jumpTpe)) {
                    if (jumpTpe.equals("user")) {
                        switchTab(R.id.bottom_user);
                        menuLayout.setPreId(R.id.bottom_user);
                    } else if (jumpTpe.equals("shopping")) {
                        switchTab(R.id.bottom_shopping);
                        menuLayout.setPreId(R.id.bottom_shopping);
                    } else if (jumpTpe.equals("main")) {
                        switchTab(R.id.bottom_main);
                        menuLayout.setPreId(R.id.bottom_main);
                    } else if (jumpTpe.equals("coupon")) {//优惠券领取
                        couponPending = true;
                        Intent intent = new Intent(activity, NewLoginSelectActivity.class);
                        intent.putExtra("couponid", jumpParam);
                        // The coupon id goes along as couponid; a return with result code 1100 and
                        // a couponId extra claims it through receiveCoupon.
                        startActivityForResult(intent, 1100);
                    } else if (jumpTpe.equals("order")) {//跳转到我的订单界面
                        orderPending = true;
                        Intent intent = new Intent(activity, NewLoginSelectActivity.class);
                        startActivityForResult(intent, 1111);
                    } else if (jumpTpe.equals("mycoupon")) {//跳转到优惠券列表界面
                        myCouponPending = true;
                        Intent intent = new Intent(activity, NewLoginSelectActivity.class);
                        startActivityForResult(intent, 1111);
                    }
                }

            }
        } else {
            // The coupon id comes from gotoLink, and a claim happens only when its link is coupon
            // and its parameter is non-empty. A missing key leaves the empty defaults, so nothing
            // is claimed.
            if (CommonUtils.isNotEmpty(AppCache.accessToken) && couponPending) {
                String couponId = "";
                if (gotoLink != null) {
                    String link = "";
                    try {
                        link = gotoLink.getString("link");
                        couponId = gotoLink.getString("parameter");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (CommonUtils.isNotEmpty(link)) {
                        if (link.equals("coupon")) {
                            if (CommonUtils.isNotEmpty(couponId)) {
                                receiveCoupon(activity, couponId);
                            }
                        }
                    }
                }

            }
            // The order and coupon list jumps need only a token and their flag; both open if both
            // flags are set.
            if (CommonUtils.isNotEmpty(AppCache.accessToken) && orderPending) {
                Intent intent = new Intent(activity, MyOrder.class);
                intent.putExtra("vp_index", 1);
                startActivity(intent);
            }
            if (CommonUtils.isNotEmpty(AppCache.accessToken) && myCouponPending) {
                Intent intent = new Intent(activity, UserCouponList.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Pending actions set before a NewLoginSelectActivity round trip; all are cleared in onCreate,
     * and requests 2222 and 3333 switch the order and coupon list flags against each other.
     */
    private boolean couponPending = false;
    private boolean orderPending = false;
    private boolean myCouponPending = false;

    /**
     * Shows a loading dialog, posts couponid and hides the dialog on any response or failure. Code
     * 1100 shows the success toast; otherwise the server's msg is shown when non-empty. A response
     * without msg throws JSONException, which is logged.
     */
    private void receiveCoupon(final Context context, String couponId) {
        LoadingDialogUtils.show(context);
        Map<String, String> map = new HashMap<>();
        map.put("couponid", couponId);
        Call<JSONObject> call = ApiClient.getService().receiveCoupon(map);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        if (response.body().getInt("code") == 1100) {
                            ToastUtils.showToast(context, "领取成功~");
                        } else {
                            if (CommonUtils.isNotEmpty(response.body().getString("msg"))) {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * Turns the count into its decimal text for the badge, the same form loadCartCount passes from
     * the server.
     */
    public void setCartCount(int count) {
        menuLayout.setCartCount("" + count);
    }

    /**
     * 网络状态变化：wifi下更新设置随网络重新取值，网络恢复时重新加载导航配置
     */
    public void setNetworkAvailable(boolean available) {
        // Example: available with Wi-Fi and no stored preference gives true; available on mobile
        // data gives false. refresh true rebuilds labels and styles but keeps the current tab;
        // losing the network changes only the flag.
        wifiUpdateEnabled = available && NetworkUtils.isWifiConnected(activity)
                && getSharedPreferences("isWifiUpDate", MODE_PRIVATE).getBoolean("isWifiOpen", true);
        if (available) {
            loadNavConfig(true);
        }
    }
}
