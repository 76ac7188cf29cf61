/*
 * Coordinates the main screen. It loads skin settings, update info, the promo tip, labels and cart
 * data through the MainApi model, then sends each result to the home view and the attached tab
 * views. Startup runs through init, which handles any link in the launching Intent, selects the
 * first tab and fires the skin, update and label requests. The update result decides what comes
 * next: a newer version code shows the update dialog, and otherwise the promo tip is loaded and
 * shown unless a launch link is being handled. Callbacks write shared fields such as the skin
 * lists, the version code, the download URL and the tab selection, and later calls such as
 * checkTabUrl, downloadUpdate and installUpdate read them. Tab views are attached through the
 * attachView overloads, and many dispatches skip a view that is still null.
 */
package com.dorletec.main.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dorletec.common.CommonApi;
import com.dorletec.common.bean.LinkBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.update.InstallHelper;
import com.dorletec.common.update.UpdateBean;
import com.dorletec.common.update.UpdateService;
import com.dorletec.common.update.download.DownloadHelper;
import com.dorletec.common.update.download.ProgressDispatcher;
import com.dorletec.common.utils.CameraUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.main.R;
import com.dorletec.main.bottomnav.BottomNavHelper;
import com.dorletec.main.jsbridge.JsInterface;
import com.dorletec.main.main.model.BottomNavBean;
import com.dorletec.main.main.model.MainApi;
import com.dorletec.main.main.model.MainApiImpl;
import com.dorletec.main.main.model.MainTipBean;
import com.dorletec.main.main.model.SkinBean;
import com.dorletec.main.main.model.TopNavBean;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.dorletec.rxretrofitlib.converter.JsonConverterFactory;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * Tab views receive this instance through their accept calls, so each one talks back to the main
 * screen through the methods below.
 */
public class MainPresenter implements MainContract.BaseView {
    /**
     * Supplied at construction, this view's activity is the context for every cache, dialog, toast
     * and navigation call here, so it must stay usable for the presenter's lifetime.
     */
    private MainContract.HomeView mainView;
    /**
     * These are the tab views for indices 0, 1 and 2 in every index dispatch below. Each stays
     * null until its attachView overload runs.
     */
    private MainContract.CartPresenter cHomeView;
    private MainContract.NavPresenter categoryView;
    private MainContract.TabPresenter mineView;
    private MainContract.ActivityPresenter mainTabView;
    private MainContract.UserGridView webTabView;
    private MainApi mainModel;
    /**
     * The jump target delivered with the promo tip and forwarded to the tip dialog. It also gates
     * the deferred tip in loadCartCount.
     */
    private LinkBean linkBean;
    /**
     * Kept so that a user-grid view attached after the skin arrives still gets the URLs in
     * attachView. Both are null before the first skin response.
     */
    private String userSkinUrl;
    private String offlineSkinUrl;
    /**
     * The bottom tab entries from the skin. checkTabUrl falls back to built-in URLs while this is
     * null or shorter than the requested index.
     */
    private List<BottomNavBean> bottomNavList;
    private List<TopNavBean> topNavList;
    /**
     * True when the launching Intent carried a link. The tip callback then skips the promo dialog,
     * leaving it to loadCartCount.
     */
    private boolean hasIntentLink;
    /**
     * These record the latest onTabSelected call so the skin callbacks know which tab, if any, to
     * load or refresh once the skin arrives.
     */
    private boolean tabSelectedFromOutside;
    private int selectedTabIndex;
    /**
     * Set only when the server reports a newer version. downloadUpdate and startUpdateService read
     * it.
     */
    private String apkDownloadUrl;
    /**
     * Taken from the update response and used to name the cached APK file, so download, install
     * and cleanup all use the same path.
     */
    private int latestVersionCode;
    private String promoUrl, galleryUrl, videoUrl;
    /**
     * Handles the skin response by pushing the nav lists and background to the views, then loading
     * the selected tab's data if the selection came from outside.
     */
    private ResultCallback<SkinBean> skinCallback = new ResultCallback<SkinBean>() {
        @Override
        public void onNext(SkinBean skinBean) {
            handleSkin(skinBean);
        }

        @Override
        public void onError(Throwable e, int code) {
            // On failure the home tab is selected. An outside selection of index 0, 1 or 2 then
            // asks that tab to refresh rather than load; any other index does nothing.
            super.onError(e, code);
            mainView.setCurrentTab(R.id.ll_bottom_main);
            if (tabSelectedFromOutside) {
                if (selectedTabIndex == 0) {
                    if (cHomeView != null) {
                        cHomeView.refreshCart();
                    }
                } else if (selectedTabIndex == 1) {
                    if (categoryView != null) {
                        categoryView.refreshNav();
                    }
                } else if (selectedTabIndex == 2) {
                    if (mineView != null) {
                        mineView.refreshTab();
                    }
                }
            }
        }

        private void handleSkin(SkinBean skin) {
            if (skin != null) {
                userSkinUrl = skin.getUser();
                offlineSkinUrl = skin.getOffline();
                if (webTabView != null) {
                    webTabView.showUserTag(skin.getUser(), skin.getOffline());
                }
                // Copied through BottomNavHelper before being stored. checkTabUrl later reads this
                // list by tab index.
                bottomNavList = BottomNavHelper.copyBottomNavs(skin.getBottom_nav());
                topNavList = skin.getTop_nav();
                String menu_bg = skin.getMenu_bg();
                mainView.setBottomNavBg(menu_bg);
                mainView.setBottomNav(bottomNavList, tabSelectedFromOutside);
                // Example: onTabSelected(true, 1) followed by a skin response loads the nav tab's
                // data, while onTabSelected(false, 0) from init loads no tab data here.
                if (tabSelectedFromOutside) {
                    if (selectedTabIndex == 0) {
                        if (cHomeView != null) {
                            cHomeView.loadCartData();
                        }
                    } else if (selectedTabIndex == 1) {
                        if (categoryView != null) {
                            categoryView.loadNavData();
                        }
                    } else if (selectedTabIndex == 2) {
                        if (mineView != null) {
                            mineView.loadTabData();
                        }
                    }
                }
            } else {
                // A null skin is treated like a failure: the home tab is selected and the
                // outside-selected tab is refreshed.
                mainView.setCurrentTab(R.id.ll_bottom_main);
                if (tabSelectedFromOutside) {
                    if (selectedTabIndex == 0) {
                        cHomeView.refreshCart();
                    } else if (selectedTabIndex == 1) {
                        categoryView.refreshNav();
                    } else if (selectedTabIndex == 2) {
                        mineView.refreshTab();
                    }
                }
            }
        }
    };

    /**
     * Caches the data object under the key app_label when the response code is 1100. Any other
     * code, or a parse exception, leaves the cache untouched.
     */
    private ResultCallback<JSONObject> labelCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject object) {
            handleLabel(object);
        }

        private void handleLabel(JSONObject object) {
            try {
                if (object != null) {
                    int code = object.getInt("code");
                    if (code == 1100) {
                        JSONObject dataObj = object.getJSONObject("data");
                        if (dataObj != null) {
                            DiskCache.getDefault(mainView.getActivity()).putJson("app_label", dataObj);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Compares the installed version code with the server's and either offers an update or moves
     * on to the promo tip.
     */
    private ResultCallback<UpdateBean> updateCallback = new ResultCallback<UpdateBean>() {
        @Override
        public void onNext(UpdateBean update) {
            handleUpdate(update);
        }

        private void handleUpdate(UpdateBean update) {
            if (update != null) {
                try {
                    // Integer.valueOf throws NumberFormatException on a non-numeric value. The
                    // catch below then still loads the tip, so a malformed response does not stop
                    // the chain.
                    int currentVersionCode = Integer.valueOf(CommonUtils.getVersionCode(mainView.getActivity()));
                    latestVersionCode = Integer.valueOf(update.getVercode());
                    AppCache.pendingMessage = update.getVercode();
                    int minVersionCode = Integer.valueOf(update.getMiniver());
                    // Example: installed 10, server 12 and minimum 11 give showUpdateDialog(10,
                    // 12, 11, desc) and no tip request. Installed 12 skips the dialog.
                    if (currentVersionCode < latestVersionCode) {
                        String desc = update.getDesc();
                        apkDownloadUrl = update.getDownloadurl();
                        mainView.showUpdateDialog(currentVersionCode, latestVersionCode, minVersionCode, desc);
                    } else {
                        // When the app is already current, a leftover APK named for the latest
                        // version is deleted on a separate thread. The tip request below does not
                        // wait for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(CommonUtils.getAppRootPath(), CommonUtils.getApkName(mainView.getActivity(), latestVersionCode));
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }).start();
                        mainModel.loadMainTip(tipCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainModel.loadMainTip(tipCallback);
                }
            } else {
                mainModel.loadMainTip(tipCallback);
            }
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            // A failed update check still goes on to request the tip.
            mainModel.loadMainTip(tipCallback);
        }
    };

    /**
     * Stores the tip's link and its three media URLs. They stay available to loadCartCount even
     * when the dialog is deferred.
     */
    private ResultCallback<MainTipBean> tipCallback = new ResultCallback<MainTipBean>() {
        @Override
        public void onNext(MainTipBean mainTip) {
            handleTip(mainTip);
        }

        private void handleTip(MainTipBean mainTip) {
            if (mainTip != null) {
                linkBean = mainTip.getGotolink();
                promoUrl = mainTip.getPurl();
                galleryUrl = mainTip.getGurl();
                videoUrl = mainTip.getVurl();
                // With a launch link pending, the dialog is skipped here and loadCartCount may
                // show it later.
                if (!hasIntentLink) {
                    showMainTip();
                }
            }
        }

    };

    /**
     * Reads data.count as a string and shows it as the cart badge. Only a 1100 code reaches that
     * step, and a missing key throws JSONException, which is caught below.
     */
    private ResultCallback<JSONObject> cartCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject object) {
            handleCartCount(object);
        }

        private void handleCartCount(JSONObject object) {
            try {
                if (object != null) {
                    int code = object.getInt("code");
                    if (code == 1100) {
                        JSONObject dataObj = object.getJSONObject("data");
                        if (dataObj != null) {
                            String cartCount = dataObj.getString("count");
                            mainView.setCartNum(cartCount);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The model is built from the home view's activity right away, so the view must already return
     * its activity when the presenter is constructed.
     */
    public MainPresenter(MainContract.HomeView mainView) {
        this.mainView = mainView;
        mainModel = new MainApiImpl(mainView.getActivity());
    }

    /**
     * Stores the tab view and hands it this presenter through accept. A second call replaces the
     * earlier view.
     */
    public void attachView(MainContract.CartPresenter cHomeView) {
        this.cHomeView = cHomeView;
        this.cHomeView.accept(this);
    }

    public void attachView(MainContract.NavPresenter categoryView) {
        this.categoryView = categoryView;
        this.categoryView.accept(this);
    }

    public void attachView(MainContract.TabPresenter mineView) {
        this.mineView = mineView;
        this.mineView.accept(this);
    }

    /**
     * The activity is attached before accept, so the view already has its context when it receives
     * the presenter.
     */
    public void attachView(MainContract.ActivityPresenter mainTabView) {
        this.mainTabView = mainTabView;
        this.mainTabView.attachActivity(mainView.getActivity());
        this.mainTabView.accept(this);
    }

    /**
     * Pushes the skin URLs held so far, which are null if no skin response has arrived yet.
     * handleSkin pushes them again when it runs.
     */
    public void attachView(MainContract.UserGridView webTabView) {
        this.webTabView = webTabView;
        this.webTabView.bindActivity(mainView.getActivity());
        this.webTabView.showUserTag(userSkinUrl, offlineSkinUrl);
    }

    /**
     * Order matters here: hasIntentLink is reset and the launch link handled before any request
     * fires, so the tip callback reads the correct flag.
     */
    public void init() {
        hasIntentLink = false;
        handleIntentLink();

        mainView.initListeners();
        // The startup selection counts as inside, so the skin callback loads no tab data for it.
        onTabSelected(false, 0);
        //Android6.0及以上进行动态授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage and phone permissions are requested only on Android 6.0 and later, where
            // runtime grants exist.
            mainView.showPermissions(false, false, Permission.storagePermissions, Permission.phonePermissions);
        }
        // The update check starts the chain that ends in the promo tip. The label request runs on
        // its own.
        mainModel.checkUpdate(updateCallback);
        mainModel.loadHomeData(labelCallback);
    }

    //tab选择监听
    public void onTabSelected(boolean isSelectedFromOutside, int tabIndex) {
        // Every tab selection reloads the skin. The stored flag and index are read by whichever
        // skin callback fires next, so a later call overwrites the choice of an earlier one still
        // in flight.
        tabSelectedFromOutside = isSelectedFromOutside;
        selectedTabIndex = tabIndex;
        mainModel.loadSkin("3", skinCallback);
    }

    /**
     * 对启动 Intent 中跳转链接的处理
     */
    private void handleIntentLink() {
        // A Parcelable LinkBean extra takes precedence, and the string extra is parsed only when
        // no LinkBean is present.
        LinkBean gotolink = mainView.getActivity().getIntent().getParcelableExtra("linkBean");
        String messageDict = mainView.getActivity().getIntent().getStringExtra(AppCache.EXTRA_LINK);
        if (gotolink != null) {
            // Set even when the type matches neither branch below, which still defers the promo
            // tip.
            hasIntentLink = true;
            //跳转链接类型，1应用内跳转，2网页跳转
            String type = gotolink.getType();
            // Type 1 posts a LinkEvent for an in-app target. Type 2 opens the topics page only
            // when the link is non-empty.
            if (TextUtils.equals(type, "1")) {//应用内跳转
                String link = gotolink.getLink();//跳转链接
                String parameter = gotolink.getParameter();//跳转参数
                EventBus.getDefault().post(new LinkEvent(link, parameter));
            } else if (TextUtils.equals(type, "2") && !EmptyCheck.isEmpty(gotolink.getLink())) {
                ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", gotolink.getLink()).navigation();
            }
        } else {
            if (!EmptyCheck.isEmpty(messageDict)) {
                hasIntentLink = true;
                try {
                    // Example: a JSON object with type 2 and link u opens the topics page with u,
                    // and the parameter stays empty. A missing type or link key throws, and the
                    // catch opens the message list instead.
                    JSONObject messageObj = new JSONObject(messageDict);
                    String type = messageObj.getString("type");
                    String link = messageObj.getString("link");
                    String parameter = "";
                    if (messageObj.has("parameter")) {
                        parameter = messageObj.getString("parameter");
                    }
                    if (!EmptyCheck.isEmpty(type)) {
                        if (type.equals("1")) {//跳转app内部页面
                            EventBus.getDefault().post(new LinkEvent(link, parameter));
                        } else {//跳转web页面
                            ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", link).navigation();
                        }
                    } else {
                        // An empty type also falls back to the message list.
                        ARouter.getInstance().build("/message/MsgActivity").navigation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ARouter.getInstance().build("/message/MsgActivity").navigation();
                }
            }
        }
    }

    /**
     * Picks one URL by priority (video, then gallery, then promo) and shows at most one tip per
     * call. When all three are empty, nothing is shown.
     */
    private void showMainTip() {
        if (!EmptyCheck.isEmpty(videoUrl)) {
            showTipOnce("main_vurl", videoUrl);
        } else if (!EmptyCheck.isEmpty(galleryUrl)) {
            showTipOnce("main_gurl", galleryUrl);
        } else if (!EmptyCheck.isEmpty(promoUrl)) {
            showTipOnce("main_purl", promoUrl);
        }
    }

    /**
     * A URL already stored under its key reopens only while closed_main_tip_add reads false. A new
     * URL resets that flag to false, records the URL and always opens. Example: stored a and flag
     * true with new URL a shows nothing; new URL b stores b, writes false and opens.
     */
    private void showTipOnce(String newKey, String newUrl) {
        if (TextUtils.equals(newUrl, DiskCache.getDefault(mainView.getActivity()).getAsString(newKey))) {//是否有缓存记录
            if (TextUtils.equals(DiskCache.getDefault(mainView.getActivity()).getAsString("closed_main_tip_add"), "false")) {//点击开启 没有点击关闭
                openTipDialog(newKey, newUrl);
            }
        } else {   //记录此次链接广告地址
            //记录弹窗状态
            DiskCache.getDefault(mainView.getActivity()).put("closed_main_tip_add", "false");
            //记录广告链接
            DiskCache.getDefault(mainView.getActivity()).put(newKey, newUrl);
            openTipDialog(newKey, newUrl);
        }
    }

    /**
     * Passes the cache key, the URL and the tip's LinkBean, which may be null, to
     * MainTipAddDialog, started as an activity from the home view's context.
     */
    private void openTipDialog(String newKey, String newUrl) {
        Intent intent = new Intent(mainView.getActivity(), MainTipAddDialog.class);
        Bundle bundle = new Bundle();
        bundle.putString("urlKey", newKey);
        bundle.putString("newUrl", newUrl);
        bundle.putParcelable("linkBean", linkBean);
        intent.putExtras(bundle);
        mainView.getActivity().startActivity(intent);
    }

    /**
     * Downloads the APK from apkDownloadUrl into the app root directory under the latest version's
     * name while a progress dialog is shown. The file is then installed if its signature matches
     * the running app.
     */
    public void downloadUpdate() {
        final ProgressDialog progress = new ProgressDialog(mainView.getActivity());
        progress.setProgressNumberFormat("%1d KB/%1d KB");
        progress.setMessage("正在下载，请稍后...");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays until progress reports done or the request fails.
        progress.setCancelable(false);
        progress.show();
        OkHttpClient.Builder builder = null;
        builder = DownloadHelper.configure(builder);
        // A separate Retrofit instance is built just for this download, using the configured base
        // URL. The full APK URL is passed to fetchUrlBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitConfig.getBaseUrl())
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
        CommonApi api = retrofit.create(CommonApi.class);
        Observable<ResponseBody> observable = api.fetchUrlBody(apkDownloadUrl);
        // Work and delivery both stay on the IO scheduler, so saveApk writes the file off the main
        // thread, and the install step moves back to the UI thread with runOnUiThread.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(ResponseBody body) {
                if (body != null) {
                    saveApk(body);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only closes the dialog; nothing retries.
                progress.dismiss();
            }

            @Override
            public void onComplete() {
                // The stored disposable is released once the stream completes.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            private void saveApk(ResponseBody body) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                BufferedInputStream bufferedInputStream = null;
                try {
                    inputStream = body.byteStream();
                    // The name is derived from latestVersionCode, matching the path that
                    // installUpdate and the up-to-date cleanup use.
                    final File file = new File(CommonUtils.getAppRootPath(), CommonUtils.getApkName(mainView.getActivity(), latestVersionCode));
                    fileOutputStream = new FileOutputStream(file);
                    bufferedInputStream = new BufferedInputStream(inputStream);
                    // Copies in 1024-byte chunks until read returns -1. Example: a 2500-byte body
                    // is written as 1024, 1024 and then 452 bytes.
                    byte[] byteArray = new byte[1024];
                    int byteCount = -1;
                    while ((byteCount = bufferedInputStream.read(byteArray)) != -1) {
                        fileOutputStream.write(byteArray, 0, byteCount);
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                    bufferedInputStream.close();
                    inputStream.close();
                    // An APK whose package name or signature set differs from the installed app is
                    // deleted instead of installed.
                    if (hasAppSignature(file)) {
                        mainView.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InstallHelper.install(mainView.getActivity(), file);
                                // The activity finishes right after the file is handed to the
                                // installer.
                                mainView.getActivity().finish();
                            }
                        });
                    } else {
                        file.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // These closes cover streams left open when an IOException skips the explicit
                    // closes. closeQuietly ignores errors from streams that are already closed.
                    closeQuietly(fileOutputStream);
                    closeQuietly(bufferedInputStream);
                    closeQuietly(inputStream);
                }
            }

            private void closeQuietly(Closeable closeable) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        });
        // Progress arrives in bytes and is shown in whole KB by integer division. Example:
        // 3,145,728 of 6,291,456 bytes shows 3072 of 6144. The dialog closes once done is
        // reported.
        DownloadHelper.setProgressListener(new ProgressDispatcher() {
            @Override
            protected void onProgress(long currentBytes, long totalBytes, boolean done) {
                progress.setMax((int) (totalBytes / 1024));
                progress.setProgress((int) (currentBytes / 1024));
                if (done) {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Installs the cached APK for latestVersionCode when it exists and passes the signature check.
     * Otherwise a fresh download is started through UpdateService.
     */
    public void installUpdate() {
        File file = new File(CommonUtils.getAppRootPath(), CommonUtils.getApkName(mainView.getActivity(), latestVersionCode));
        if (file.exists() && hasAppSignature(file)) {
            InstallHelper.install(mainView.getActivity(), file);
        } else {
            startUpdateService();
        }
    }

    /**
     * Returns true only when the archive parses, names the same package as the running app, and
     * both carry non-empty signature lists whose sets are equal.
     */
    private boolean hasAppSignature(File apk) {
        PackageManager pm = mainView.getActivity().getPackageManager();
        String packageName = mainView.getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !TextUtils.equals(archive.packageName, packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates, so the same certificates listed in
            // reverse order still match, but one extra or missing certificate fails.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package cannot be found, the check counts as a mismatch.
            return false;
        }
    }

    /**
     * The toast text depends on the cached key_wifi value being true and Wi-Fi being connected. A
     * toast appears either way, even when the AppCache.updating check then returns early.
     */
    private void startUpdateService() {
        String wifi = DiskCache.getDefault(mainView.getActivity()).getAsString("key_wifi");
        if (TextUtils.equals(wifi, "true") && NetworkUtils.isWifiConnected(mainView.getActivity())) {
            ToastUtils.showToast(mainView.getActivity(), "当前为WIFI环境，已为您自动下载最新版客户端");
        } else {
            ToastUtils.showToast(mainView.getActivity(), "正在下载...");
        }
        if (AppCache.updating) {
            return;
        }
        Intent updateIntent = new Intent(mainView.getActivity(), UpdateService.class);
        // The service gets the app name suffixed with the version code, for example name_12, along
        // with the download URL.
        updateIntent.putExtra("Key_App_Name", mainView.getActivity().getResources().getString(R.string.config_app_name) + "_" + latestVersionCode);
        updateIntent.putExtra("Key_Down_Url", apkDownloadUrl);
        mainView.getActivity().startService(updateIntent);
    }

    /**
     * When a launch link deferred the tip and a tip link has since arrived, the tip is tried here,
     * but only while the closed flag is still false. The user info request that fills the cart
     * badge always runs.
     */
    public void loadCartCount() {
        if (linkBean != null && hasIntentLink) {
            if (TextUtils.equals(DiskCache.getDefault(mainView.getActivity()).getAsString("closed_main_tip_add"), "false")) {//点击开启 没有点击关闭
                showMainTip();
            }
        }
        mainModel.loadUserInfo(cartCallback);
    }

    public RxAppCompatActivity getActivity() {
        return mainView.getActivity();
    }

    /**
     * 首页顶部导航（皮肤配置下发），未加载到时为 null
     */
    public List<TopNavBean> getTopNavList() {
        return topNavList;
    }

    /**
     * Configures one tab's WebView with a wide viewport, DOM storage, JavaScript with the
     * jsInterface bridge, a fixed user agent, and a client that routes links and errors. The index
     * selects which tab view is reset on an error.
     */
    public void setupWebView(final SafeWebView webView, final int index) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        //httpw、https混用时webview会加载不了图片，以下设置就是允许混合使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets secure pages load some insecure content, such as images. It
            // is applied only on Android 5.0 and later, where the setting exists.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //给你的WebView加一个Js桥梁,之后需要和JS交互都通过这个桥梁对像来进行
        webView.addJavascriptInterface(new JsInterface(mainView.getActivity()), "jsInterface");
        //设置User-Agent
        webSettings.setUserAgentString("shopappandroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the phone's browser, away from the page's JS bridge.
                if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                    mainView.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-site links load in this WebView. Because both branches return true, the
                // WebView never navigates on its own.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.debug("网页加载异常", error.toString() + "");
                if (index == 0) {
                    cHomeView.initCart();
                } else if (index == 1) {
                    categoryView.initNav();
                } else if (index == 2) {
                    mineView.initTab();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
    }

    /**
     * Resolves a tab's URL from the skin list, or from a built-in default for index 0 to 2 when
     * the list is missing or too short. It then reports whether that URL equals the tab's current
     * one.
     */
    public void checkTabUrl(int index, String tab) {
        boolean isSuccess;
        String bottomUrl = null;
        if (bottomNavList != null && bottomNavList.size() > index) {
            bottomUrl = bottomNavList.get(index).getUrl();
        } else {
            if (index == 0) {
                bottomUrl = "https://m.shop.example/index.html";
            } else if (index == 1) {
                bottomUrl = "https://m.shop.example/v/classify";
            } else if (index == 2) {
                bottomUrl = "https://m.shop.example/home.html";
            }
        }
        // Example: with a two-entry list and index 2, the built-in third URL is used, and if tab
        // holds that same string, isSuccess is true. An index above 2 with no entry leaves
        // bottomUrl null and calls no view.
        isSuccess = TextUtils.equals(bottomUrl, tab);
        if (index == 0) {
            if (cHomeView != null) {
                cHomeView.loadCart(bottomUrl, isSuccess);
            }
        } else if (index == 1) {
            if (categoryView != null) {
                categoryView.loadNav(bottomUrl, isSuccess);
            }
        } else if (index == 2) {
            if (mineView != null) {
                mineView.loadTab(bottomUrl, isSuccess);
            }
        }
    }

    /**
     * Each of these refresh methods only asks its tab view to release; nothing is reloaded here.
     */
    public void refreshHomeTab() {
        if (cHomeView != null) {
            cHomeView.releaseCart();
        }
    }

    public void refreshCategoryTab() {
        if (categoryView != null) {
            categoryView.releaseNav();
        }
    }

    public void refreshMineTab() {
        if (mineView != null) {
            mineView.releaseTab();
        }
    }

    /**
     * Fetches the config JSON and, for a 1100 code with a non-empty data.label, hands the label to
     * the cart tab view. Missing keys throw JSONException, which is caught below.
     */
    public void loadTabLabel() {
        mainModel.loadConfigJson(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject object) {
                handleTabLabel(object);
            }

            private void handleTabLabel(JSONObject object) {
                try {
                    if (object != null) {
                        int code = object.getInt("code");
                        if (code == 1100) {
                            JSONObject data = object.getJSONObject("data");
                            String tabLabel = data.getString("label");
                            if (!EmptyCheck.isEmpty(tabLabel)) {
                                cHomeView.loadCartCount(tabLabel);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCartCount(int cartCount) {
        // Converts the count to text for the same badge that the user info response fills.
        mainView.setCartNum(String.valueOf(cartCount));
    }

    public void selectTab(int index) {
        mainView.setCurrentTab(index);
    }

    //领取优惠券
    public void receiveReward() {
        // Claims a coupon for AppCache.lastNotice. A 1100 code shows a success toast, and any
        // other code shows the server's msg field.
        mainModel.loadCoupon(AppCache.lastNotice, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleCouponResult(result);
            }

            private void handleCouponResult(JSONObject result) {
                if (result != null) {
                    try {
                        int code = result.getInt("code");
                        if (code == 1100) {
                            ToastUtils.showToast(mainView.getActivity(), "领取成功");
                        } else {
                            ToastUtils.showToast(mainView.getActivity(), result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Clears the cart tab and refreshes the user grid, skipping each step while its view is
     * unattached.
     */
    public void onDestroyTabs() {
        if (cHomeView != null) {
            cHomeView.clearCart();
        }
        if (webTabView != null) {
            webTabView.refreshUserInfo();
        }
    }

    //权限处理：打开扫码界面
    public void openScan() {
        // Request code 110 is checked again in onGranted, so only this request opens the scanner.
        // A permanent denial shows the camera permission dialog, and the denied callback shows a
        // rationale.
        if (CameraUtils.hasFrontCamera()) {
            PermissionRequest.with(mainView.getActivity())
                    .requestCode(110)
                    .permissions(Permission.cameraPermissions)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> list) {
                            if (requestCode == 110) {
                                ARouter.getInstance().build("/scan/ScanActivity").navigation();
                            }
                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> list) {
                            if (PermissionRequest.isPermanentlyDenied(mainView.getActivity(), list)) {
                                DialogHelper.getInstance().showPermissionDeniedDialog(mainView.getActivity(), R.string.permission_camera);
                            }
                        }
                    })
                    .deniedCallback(new PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(int requestCode, PermissionDeniedInfo info) {
                            DialogHelper.getInstance().showPermissionRationale(mainView.getActivity(), info);
                        }
                    })
                    .start();
        } else {
            ToastUtils.showToast(mainView.getActivity(), "您的手机没有后置摄像头");
        }
    }
}
