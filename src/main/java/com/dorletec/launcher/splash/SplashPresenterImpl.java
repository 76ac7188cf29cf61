/*
 * Drives the launch screen. It first secures an access token or a temporary session token, then
 * either sends the user to the guide or asks the model for launcher content and tells the view
 * which splash media to show. Control starts in start(), goes through refreshAccessToken to either
 * the refresh-token exchange or the temporary-token path, and token handling normally continues
 * into init(). init() passes launcherCallback to the model, and its result selects video, GIF,
 * image or the default picture; video first needs storage permission and possibly a download.
 * Failed temporary-token requests are retried through a main-looper Handler that counts down
 * retryCount, and results are shared through static AppCache fields and DiskCache entries.
 */
package com.dorletec.launcher.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorletec.common.bean.LinkBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.FileUtil;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.launcher.splash.model.LauncherBean;
import com.dorletec.launcher.splash.model.LauncherModel;
import com.dorletec.launcher.splash.model.LauncherModelImpl;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-screen state: the view, the model, the preferences, the last launcher bean and the
 * retry counter that the Handler and the temporary-token callbacks share.
 */
public class SplashPresenterImpl implements SplashContract.Presenter {

    /**
     * view层接口
     */
    private SplashContract.View2 view;

    /**
     * 数据获取
     */
    private LauncherModel model;

    /**
     * 是否是第一次打开程序
     */
    private SharedPreferences preferences;

    /**
     * 当前启动页的内容，如果没有则为null
     */
    private LauncherBean launcherBean;

    /**
     * 没有token时获取token重试的次数
     */
    private int retryCount = 5;

    /**
     * Runs on the main looper, so toasts and finish() run on the UI thread. Each failed
     * temporary-token attempt posts msg.what = --retryCount after 3 s: starting from 5 the values
     * go 4, 3, 2, 1, each triggering another requestTempToken, and the fifth failure posts 0,
     * which stops retrying.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 重试次数用尽，提示后退出
            if (msg.what == 0) {
                ToastUtils.showToast(view.getRxActivity(), "获取用户身份失败，2s后退出程序");
                retryCount = 5;
                // Posted on this same Handler, so onActivityDestroy can cancel the delayed finish
                // together with any pending retries.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.getRxActivity().finish();
                    }
                }, 2000);
            } else {
                // Any non-zero value means another attempt; the value itself is only used to
                // detect zero.
                requestTempToken();
            }
        }
    };

    /**
     * 如果有AccessToken的情况下获取用户信息
     */
    private ResultCallback<JSONObject> userInfoCallback = new ResultCallback<JSONObject>() {
        // Receives the result of UserService.registerDeviceToken, which is called only after a
        // successful token refresh.
        @Override
        public void onNext(JSONObject object) {
            handleUserInfo(object);
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            // A failed user request does not block launch; the flow moves on to init() with
            // whatever AppCache.user already holds.
            init();
        }

        public void handleUserInfo(JSONObject object) {
            if (null != object) {
                try {
                    // Only when code is 1100 is the data object parsed into a UserBean, stored in
                    // AppCache.user and passed to both UserStorage calls; any other code keeps the
                    // current user and still continues to init().
                    if (object.getInt("code") == 1100) {
                        AppCache.user = new Gson().fromJson(object.getJSONObject("data").toString(), UserBean.class);
                        UserStorage.saveUser(view.getRxActivity(), AppCache.user);
                        UserStorage.cacheUser(view.getRxActivity(), AppCache.user);
                    }
                    init();
                } catch (JSONException e) {
                    // A JSON error, such as a missing "code" or "data" entry, is logged and launch
                    // continues.
                    e.printStackTrace();
                    init();
                }
            } else {
                init();
            }
        }
    };

    /**
     * 判断当前是否有大促海报
     */
    private ResultCallback<LauncherBean> launcherCallback = new ResultCallback<LauncherBean>() {
        @Override
        public void onNext(LauncherBean bean) {
            handleLauncherBean(bean);
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            // A failed lookup falls back to the default picture and leaves launcherBean unset by
            // this call, so onAdClick may then do nothing.
            view.showDefaultImage();
        }

        public void handleLauncherBean(LauncherBean bean) {
            if (null != bean) {
                // Stored before the time-window check, so onAdClick can read its link even when
                // the bean is outside its window.
                launcherBean = bean;
                String online = bean.getOnline();
                String endtime = bean.getEndtime();
                // Both window bounds are required; if either is empty the default picture is
                // shown.
                if (!EmptyCheck.isEmpty(online) && !EmptyCheck.isEmpty(endtime)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // TimeUtils returns the times as millisecond strings, which Long.valueOf then
                    // turns into epoch milliseconds.
                    String online2 = TimeUtils.parseToMillis(online);
                    String endtime2 = TimeUtils.parseToMillis(endtime);
                    Date date = new Date(currentTimeMillis);
                    Date date1 = new Date(Long.valueOf(online2));
                    Date date2 = new Date(Long.valueOf(endtime2));
                    // Both bounds are exclusive: the content shows only if online is strictly
                    // before now and endtime strictly after now. Example: with online at 10:00 and
                    // endtime at 12:00, a launch at 11:00 passes, while one at exactly
                    // 12:00:00.000 does not.
                    if (date1.before(date) && date2.after(date)) {
                        String vurl = bean.getVurl();
                        String gurl = bean.getGurl();
                        String purl = bean.getPurl();
                        // 展示视频
                        if (!EmptyCheck.isEmpty(vurl)) {
                            // Media is chosen by priority: a non-empty vurl wins even when gurl or
                            // purl are also set, then gurl, then purl, otherwise the default
                            // picture. Video additionally needs storage permission first.
                            requestVideoPermission(vurl);
                        } else if (!EmptyCheck.isEmpty(gurl)) {
                            view.showGif(gurl);
                        } else if (!EmptyCheck.isEmpty(purl)) {
                            view.showImage(purl);
                        } else {
                            view.showDefaultImage();
                        }
                    } else {
                        view.showDefaultImage();
                    }
                } else {
                    view.showDefaultImage();
                }
            } else {
                view.showDefaultImage();
            }
        }
    };

    public SplashPresenterImpl(SplashContract.View2 view) {
        this.view = view;
        // The view must already be able to return its activity, because both the model and the
        // preferences are built from it here.
        model = new LauncherModelImpl(this.view.getRxActivity());
        // These preferences hold the firstLaunch flag that init() reads.
        preferences = this.view.getRxActivity().getSharedPreferences(AppCache.preferencesName, Context.MODE_PRIVATE);
    }

    @Override
    public void start() {
        // A missing network only shows a toast; the token flow still starts.
        if (!NetworkUtils.isNetworkAvailable(view.getRxActivity())) {
            ToastUtils.showToast(view.getRxActivity(), "网络异常");
        }
        refreshAccessToken();
    }

    /**
     * 检查是否有AccessToken
     */
    private void refreshAccessToken() {
        // A stored refresh bean with a non-empty access token selects the refresh path; a missing
        // bean or an empty access token falls back to the temporary session token.
        RefreshTokenBean refreshTokenBean = (RefreshTokenBean) DiskCache.getDefault(view.getRxActivity().getApplicationContext()).getSerializable(AppCache.refreshTokenKey);
        if (refreshTokenBean != null && !EmptyCheck.isEmpty(refreshTokenBean.getAccesstoken())) {
            refreshToken(refreshTokenBean);
        } else {
            checkTempToken();
        }
    }

    /**
     * 更新Token
     *
     * @param refreshTokenBean
     */
    private void refreshToken(RefreshTokenBean refreshTokenBean) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("grant_type", "refresh_token");
        // The exchange sends the stored refresh token, not the access token that was checked
        // before this call.
        params.put("refresh_token", refreshTokenBean.getRefreshtoken());
        model.refreshToken(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject object) {
                handleRefresh(object);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // On failure the in-memory token is cleared and the stored bean is overwritten
                // with a newly constructed RefreshTokenBean, then launch continues without a user
                // token.
                AppCache.accessToken = null;
                RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                DiskCache.getDefault(view.getRxActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                init();
            }

            public void handleRefresh(JSONObject object) {
                if (null != object) {
                    try {
                        // Code 1100 carries a full token set: all six fields are copied into a new
                        // bean, persisted, mirrored in AppCache.accessToken and then used to
                        // register the device, whose answer arrives in userInfoCallback and from
                        // there reaches init().
                        if (object.getInt("code") == 1100) {
                            RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                            refreshTokenBean.setAccesstoken(object.getString("access_token"));
                            refreshTokenBean.setToken_type(object.getString("token_type"));
                            refreshTokenBean.setExpires_in(object.getString("expires_in"));
                            refreshTokenBean.setIssued(object.getString("issued"));
                            refreshTokenBean.setExpires(object.getString("expires"));
                            refreshTokenBean.setRefreshtoken(object.getString("refresh_token"));
                            DiskCache.getDefault(view.getRxActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                            AppCache.accessToken = refreshTokenBean.getAccesstoken();
                            UserService.registerDeviceToken(view.getRxActivity(), userInfoCallback);
                        } else {
                            // Any other code gets the same treatment as a network error: cleared
                            // token, replaced stored bean, continue to init().
                            AppCache.accessToken = null;
                            RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                            DiskCache.getDefault(view.getRxActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                            init();
                        }
                    } catch (JSONException e) {
                        // A missing field leaves the previously stored bean and
                        // AppCache.accessToken as they were and simply continues.
                        e.printStackTrace();
                        init();
                    }
                } else {
                    AppCache.accessToken = null;
                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                    DiskCache.getDefault(view.getRxActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                    init();
                }
            }
        });
    }

    /**
     * Reuses the stored temporary token only while it has more than one day left; otherwise it
     * requests a new one.
     */
    private void checkTempToken() {
        TempTokenBean tokenBean = (TempTokenBean) DiskCache.getDefault(view.getRxActivity().getApplicationContext()).getSerializable(AppCache.tempTokenKey);
        if (null != tokenBean) {
            String expires = tokenBean.getExpires();
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                // Both times are reduced to whole days since the epoch by integer division, so the
                // check compares day numbers, not exact durations. Example: now on day 19000 and
                // expiry on day 19002 gives 2 > 1, so the token is reused; expiry on day 19001
                // gives 1 and a new token is requested.
                int currentDay = (int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24);
                int tokenDay = (int) (format.parse(expires).getTime() / 1000 / 60 / 60 / 24);
                if (tokenDay - currentDay > 1) {
                    AppCache.sessionToken = tokenBean.getAccesstoken();
                    init();
                } else {
                    requestTempToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestTempToken();
            }
        } else {
            requestTempToken();
        }
    }

    /**
     * 请求临时token
     */
    private void requestTempToken() {
        // The previous session key, if any, is sent back with the request; with no stored bean or
        // an empty key an empty string is sent.
        String sessionKey = null;
        TempTokenBean tokenBean = (TempTokenBean) DiskCache.getDefault(view.getRxActivity().getApplicationContext()).getSerializable(AppCache.tempTokenKey);
        if (null != tokenBean) {
            sessionKey = tokenBean.getSessionkey();
        }
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("grant_type", "client_credentials");
        params.put("state", "random");
        params.put("sessionkey", (EmptyCheck.isEmpty(sessionKey)) ? "" : sessionKey);
        model.authorize(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject object) {
                handleClientToken(object);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Network errors, a null body, a code other than 1100 and JSON errors all take the
                // same path: decrement retryCount and post it to mHandler after 3 s.
                mHandler.sendEmptyMessageDelayed(--retryCount, 3000);
            }

            public void handleClientToken(JSONObject object) {
                if (null != object) {
                    try {
                        if (object.getInt("code") == 1100) {

                            TempTokenBean tokenBean = new TempTokenBean();
                            tokenBean.setAccesstoken(object.getString("access_token"));
                            tokenBean.setToken_type(object.getString("token_type"));
                            tokenBean.setExpires_in(object.getString("expires_in"));
                            tokenBean.setIssued(object.getString("issued"));
                            tokenBean.setExpires(object.getString("expires"));
                            tokenBean.setSessionkey(object.getString("sessionkey"));

                            // Persisted so that checkTempToken can reuse it on a later launch
                            // while its expiry is still far enough away.
                            DiskCache.getDefault(view.getRxActivity().getApplicationContext()).putSerializable(AppCache.tempTokenKey, tokenBean);
                            AppCache.sessionToken = tokenBean.getAccesstoken();

                            init();
                        } else {
                            mHandler.sendEmptyMessageDelayed(--retryCount, 3000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessageDelayed(--retryCount, 3000);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(--retryCount, 3000);
                }
            }
        });
    }

    /**
     * 判断是否要进入引导页
     */
    private void init() {
        // The flag defaults to true when absent, so the first launch goes to the guide and skips
        // launcher content; this class only reads the flag.
        boolean firstLaunch = preferences.getBoolean("firstLaunch", true);
        if (firstLaunch) {
            view.goToGuide();
        } else {
            // Sends the current version code; launcherCallback then decides which splash media the
            // view shows.
            model.checkVersion(CommonUtils.getVersionCode(view.getRxActivity()), launcherCallback);
        }
    }

    /**
     * Request code 100 is checked in every callback so that only the answer to this request acts;
     * a refusal in either denial callback shows the default picture instead of the video.
     */
    private void requestVideoPermission(final String vurl) {
        PermissionRequest.with(view.getRxActivity())
                .permission(Permission.STORAGE)
                .requestCode(100)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 100) {
                            downloadVideo(vurl);
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> denyPermissions) {
                        if (requestCode == 100) {
                            view.showDefaultImage();
                        }
                    }
                })
                .deniedCallback(new PermissionDeniedCallback() {
                    @Override
                    public void onPermissionDenied(int requestCode, PermissionDeniedInfo permissionDeniedInfo) {
                        if (requestCode == 100) {
                            view.showDefaultImage();
                        }
                    }
                })
                .start();
    }

    /**
     * 下载视频文件
     *
     * @param vurl
     */
    private void downloadVideo(final String vurl) {
        // The last saved video URL is kept under the key "vurl". If it equals the new one, the
        // file already on disk is played without downloading.
        String preurl = DiskCache.getDefault(view.getRxActivity()).getAsString("vurl");
        if (!TextUtils.equals(vurl, preurl)) {
            // The dialog is dismissed both on the error path and at the end of saveVideo.
            LoadingDialogUtils.show(view.getRxActivity());
            // The URL is recorded after the video has been saved.
            model.fetchLauncherInfo(vurl, new ResultCallback<ResponseBody>() {
                @Override
                public void onNext(ResponseBody body) {
                    saveVideo(body);
                }

                @Override
                public void onError(Throwable e, int code) {
                    super.onError(e, code);
                    // The saved URL is left unchanged here, so the next launch with the same vurl
                    // tries the download again.
                    view.showDefaultImage();
                    LoadingDialogUtils.dismiss();
                }

                /**
                 * 将视频文件写到指定出
                 * @param body
                 */
                public void saveVideo(ResponseBody body) {
                    if (null != body) {
                        InputStream is = body.byteStream();
                        String dir = FileUtil.getExternalDir(view.getRxActivity());
                        // dir is joined directly to the file name, so it must end with a path
                        // separator for the file to land inside it.
                        File file = new File(dir + "launcher_video.mp4");
                        // An old video is deleted first so that the fixed file name holds the
                        // newest download.
                        if (file.exists()) {
                            if (file.delete()) {
                                FileUtil.saveStreamToFile(dir, is, "launcher_video.mp4");
                            }
                        } else {
                            FileUtil.saveStreamToFile(dir, is, "launcher_video.mp4");
                        }
                        DiskCache.getDefault(view.getRxActivity()).put("vurl", vurl);
                        view.showVideo();
                    } else {
                        view.showDefaultImage();
                    }
                    LoadingDialogUtils.dismiss();
                }
            });
        } else {
            view.showVideo();
        }
    }

    @Override
    public void onActivityDestroy() {
        // Removes every pending retry message and the delayed finish runnable, so none of them
        // reaches the view after the activity is gone.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAdClick() {
        // Does nothing unless launcherBean, its link and the link type are all present.
        if (null == launcherBean) {
            return;
        }
        LinkBean gotolink = launcherBean.getGotolink();
        if (null == gotolink) {
            return;
        }
        String type = gotolink.getType();
        if (EmptyCheck.isEmpty(type)) {
            return;
        }

        if (TextUtils.equals(type, "1")) {
            String link = gotolink.getLink();
            // 优惠券链接不处理点击
            if (TextUtils.equals("coupon", link)) {
                return;
            }
        }

        // The view releases its resources before it is asked to show the bean's target.
        view.releaseResources();
        view.showLauncherBean(launcherBean);
    }
}
