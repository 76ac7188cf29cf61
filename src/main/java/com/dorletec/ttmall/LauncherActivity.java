/*
 * Runs the app's startup screen: it first secures an auth token, then routes to the guide, an ad,
 * or the main screen. A stored login token is refreshed and followed by a user-info fetch; without
 * one, a cached temporary token is reused or a new one is requested, with delayed retries and an
 * app exit once they run out. Every token path ends in loadSettings, which binds views and, on
 * later launches, fetches the launcher ad. The ad is shown as a cached video, an animated image or
 * a poster, or the default image with a 3-second countdown, before MainActivity opens carrying the
 * notification extras. Tokens go into AppCache and FingerprintPrefs, and the video cache into the
 * "sp_cache" preferences.
 */
package com.dorletec.ttmall;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.google.gson.Gson;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.ttmall.api.AuthService;
import com.dorletec.common.utils.ServiceFactory;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.videoview.FullScreenVideoView;
import com.dorletec.launcher.guide.GuideActivity;
import com.dorletec.launcher.splash.model.LauncherBean;
import com.dorletec.rxretrofitlib.base.BaseResultEntity;
import com.google.gson.reflect.TypeToken;
import com.dorletec.ttmall.view.timerview.LauncherTimerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * APP启动页
 */

public class LauncherActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate only when this is the task root, and used as the Context for prefs, toasts
     * and intents. Every later step runs after that assignment.
     */
    private LauncherActivity activity;
    private ImageView launcherImage, logoImage;
    private LauncherTimerView timerView;//倒计时视图
    private SimpleDraweeView adImage;//广告图片视图
    private FullScreenVideoView videoView;//广告视频视图
    private RelativeLayout adLayout;
    private int versionCode;//版本号
    /**
     * URL of the last video whose download produced the file, read from "sp_cache" under "vurl". A
     * matching URL means the file on disk is reused without downloading.
     */
    private String cachedVideoUrl;//缓存的视频地址
    /**
     * Filled only in showVideoAd, so playVideo and writeToFile build their file path from it only
     * after that method has run.
     */
    private String videoDir;//视频保存目录
    private String videoFileName = "launcher_video.mp4";
    /**
     * Parsed ad response. It stays null when no valid ad arrived, and onAdClicked reads it without
     * a null check.
     */
    private BaseResultEntity<LauncherBean> adBean;//广告数据实体
    private boolean fromNotification;//是否是从友盟通知栏进入APP的
    private String pushMessage;//友盟推送消息
    //设置视频播放时间全局变量，为了给视频开始、暂停、重新播放赋值
    private int videoPosition;
    /**
     * Total milliseconds already played by a short video. The completion listener uses it to
     * replay the clip until at least 3000 ms have been shown.
     */
    private int playedMillis;
    /**
     * Read from "sp_cache" with a default of true, so a missing key counts as a first launch. This
     * class only reads the flag.
     */
    private boolean isFirstLaunch;//是否是第一次打开app
    //获取token重试次数
    private static int retryCount = 5;

    /**
     * Pattern used to parse the "expires" strings of both stored tokens. Parsing uses the device's
     * default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, the app is already running underneath
        // it. It then just closes, so the existing screens come forward instead of startup running
        // again.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activtiy_launcher);
            activity = LauncherActivity.this;
            // A missing network only triggers a warning toast. The token flow still runs, and its
            // failure callbacks handle the lack of a connection.
            if (!NetworkUtils.isNetworkAvailable(activity)) ToastUtils.showToast(activity, "联网失败");
            checkLoginToken();
        }
    }

    private void checkLoginToken() {
        // Any saved login token takes this path; only its absence falls through to the temporary
        // client token.
        RefreshTokenBean loginToken = FingerprintPrefs.readObject(activity, "sp_login_token", "loginToken", RefreshTokenBean.class);
        if (loginToken != null) {
            String expires = loginToken.getExpires();
            try {
                int currentTime = (int) (System.currentTimeMillis() / 1000 / 60 / 60);
                int expiresTime = (int) (dateFormat.parse(expires).getTime() / 1000 / 60 / 60);
                // Whenever the stored expiry string parses, a refresh is attempted; the server's
                // answer decides whether the login survives. A parse failure skips authentication
                // and goes straight to loadSettings.
                refreshLogin(loginToken);
            } catch (Exception e) {
                e.printStackTrace();
                loadSettings();
            }
        } else {
            checkTempToken();
        }
    }

    private void fetchUserInfo() {
        // Every outcome here, whether success, a non-1100 code, a JSON error or a network failure,
        // ends in loadSettings, so a failed user-info call never blocks startup. Only a 1100
        // response replaces AppCache.user.
        ApiClient.getService().getUserInfo(AppCache.extraToken).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        if (response.body().getInt("code") == 1100) {
                            AppCache.user = new Gson().fromJson(response.body().getJSONObject("data").toString(), UserBean.class);
                        }
                        loadSettings();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadSettings();
                    }
                } else {
                    loadSettings();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                loadSettings();
            }
        });
    }

    private void refreshLogin(RefreshTokenBean refreshToken) {
        // Exchanges the stored refresh token for a new token pair. On success the full new token
        // replaces the stored one before the user info is fetched.
        ServiceFactory.createAuthService(AuthService.class, "authorization", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET").refreshToken("android", "refresh_token", refreshToken.getRefreshtoken()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                try {
                    if (response.body() != null && 1100 == response.body().getInt("code")) {
                        JSONObject jsonObject = response.body();
                        RefreshTokenBean tokenInfo = new RefreshTokenBean();
                        tokenInfo.setAccesstoken(jsonObject.getString("access_token"));
                        tokenInfo.setToken_type(jsonObject.getString("token_type"));
                        tokenInfo.setExpires_in(jsonObject.getString("expires_in"));
                        tokenInfo.setIssued(jsonObject.getString("issued"));
                        tokenInfo.setExpires(jsonObject.getString("expires"));
                        tokenInfo.setRefreshtoken(jsonObject.getString("refresh_token"));
                        FingerprintPrefs.saveObject(activity, "sp_login_token", "loginToken", tokenInfo);
                        // Writes the fingerprint flag back with the same value it just read, so
                        // the setting stays as it was after the token is replaced.
                        if (FingerprintPrefs.isFingerprintOn(activity))
                            FingerprintPrefs.setFingerprintOn(activity, true);
                        else
                            FingerprintPrefs.setFingerprintOn(activity, false);
                        AppCache.accessToken = tokenInfo.getAccesstoken();
                        fetchUserInfo();
                    } else {
                        // Any non-1100 reply, including a null body, logs the user out here: the
                        // cached token and user are cleared and the stored login token is
                        // overwritten with null. Later launches then take the temp-token path.
                        AppCache.accessToken = "";
                        AppCache.user = null;
                        FingerprintPrefs.saveObject(activity, "sp_login_token", "loginToken", null);
                        loadSettings();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadSettings();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure is treated like a rejected refresh, so the user is logged out
                // locally as well.
                AppCache.accessToken = "";
                AppCache.user = null;
                FingerprintPrefs.saveObject(activity, "sp_login_token", "loginToken", null);
                loadSettings();
            }
        });
    }

    private void checkTempToken() {
        TempTokenBean tempToken = FingerprintPrefs.readObject(activity, "sp_temp_token", "tempToken", TempTokenBean.class);
        if (tempToken != null) {
            String expires = tempToken.getExpires();
            try {
                // Both times are truncated to whole days since the epoch. For example, expiring 3
                // days from now gives 3 > 1, so the cached token is reused. Expiring tomorrow
                // gives a difference of 1, so a new token is requested.
                int currentTime = (int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24);
                int expiresTime = (int) (dateFormat.parse(expires).getTime() / 1000 / 60 / 60 / 24);
                if (expiresTime - currentTime > 1) {
                    AppCache.sessionToken = tempToken.getAccesstoken();
                    loadSettings();
                } else
                    requestTempToken();
            } catch (ParseException e) {
                e.printStackTrace();
                loadSettings();
            }
        } else
            requestTempToken();
    }

    private void requestTempToken() {
        // The previous session key, if any, is sent along with the new request; with no stored
        // token an empty key is sent.
        TempTokenBean beanTempToken = FingerprintPrefs.readObject(activity, "sp_temp_token", "tempToken", TempTokenBean.class);
        String sessionKey = "";
        if (beanTempToken != null) sessionKey = beanTempToken.getSessionkey();
        ServiceFactory.createAuthService(AuthService.class, "authorization", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET").clientCredentials("android", "client_credentials", "random", sessionKey).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                try {
                    if (response.body() == null) {
                        // The message code carries the remaining retry count. With retryCount at
                        // 5, successive failures send 4, 3, 2, 1 and then 0, and 0 triggers the
                        // exit. Each retry waits 3 s.
                        if (retryHandler != null) retryHandler.sendEmptyMessageDelayed(--retryCount, 3000);
                    } else if (1100 == response.body().getInt("code")) {
                        JSONObject jsonObject = response.body();
                        TempTokenBean tokenInfo = new TempTokenBean();
                        tokenInfo.setAccesstoken(jsonObject.getString("access_token"));
                        tokenInfo.setToken_type(jsonObject.getString("token_type"));
                        tokenInfo.setExpires_in(jsonObject.getString("expires_in"));
                        tokenInfo.setIssued(jsonObject.getString("issued"));
                        tokenInfo.setExpires(jsonObject.getString("expires"));
                        tokenInfo.setSessionkey(jsonObject.getString("sessionkey"));
                        // Only a 1100 reply saves the token and moves on to loadSettings. The
                        // null-body, error-code, exception and failure branches all schedule a
                        // retry instead.
                        FingerprintPrefs.saveObject(activity, "sp_temp_token", "tempToken", tokenInfo);
                        AppCache.sessionToken = tokenInfo.getAccesstoken();
                        loadSettings();
                    } else {
                        if (retryHandler != null) retryHandler.sendEmptyMessageDelayed(--retryCount, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (retryHandler != null) retryHandler.sendEmptyMessageDelayed(--retryCount, 3000);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // The null check matters because onDestroy nulls the handler, which stops
                // callbacks that arrive later from scheduling retries on a finished activity.
                if (retryHandler != null) retryHandler.sendEmptyMessageDelayed(--retryCount, 3000);
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so its messages are handled on that looper.
     * A msg.what of 0 means the retries are used up; any other value triggers another request.
     */
    Handler retryHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.showToast(activity, "获取用户身份失败，2s后退出程序");
                //重新设置重试次数
                retryCount = 5;
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2 s after the failure toast, so the user can read it before the app
                        // exits.
                        TTApp.getInstance().exitApp();
                    }
                }, 2000);
            } else {
                requestTempToken();
            }
        }
    };


    /**
     * 加载启动页设置
     */
    private void loadSettings() {
        //从本地获取值
        SharedPreferences sp = getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        //获取本地视频地址
        cachedVideoUrl = sp.getString("vurl", "");
        //是否是第一次打开app
        isFirstLaunch = sp.getBoolean("firstLaunch", true);
        // The version code comes back as a string and is parsed here. It is sent to the ad
        // endpoint as the "version" field.
        versionCode = Integer.parseInt(CommonUtils.getVersionCode(activity));//版本号
        //绑定视图
        bindViews();
        // bindViews must run first, because the guide branch finishes immediately and the ad
        // branch's asynchronous callbacks touch launcherImage, timerView and the ad views.
        routeByFirstLaunch();
        // The listeners are registered right after the ad request is queued, before any response
        // can start the timer or the video.
        setListeners();
        //获取友盟推送消息类型和消息内容
        fromNotification = getIntent().getBooleanExtra("um_notification", false);
        // The notification extras are stored here and read only by gotoMain, which passes them on
        // to MainActivity.
        pushMessage = getIntent().getStringExtra("msg");
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        launcherImage = (ImageView) findViewById(R.id.launcher);//启动页默认图片
        logoImage = (ImageView) findViewById(R.id.logo);
        timerView = (LauncherTimerView) findViewById(R.id.launcher_timerview);
        adImage = (SimpleDraweeView) findViewById(R.id.iv_add);
        videoView = (FullScreenVideoView) findViewById(R.id.video_add);
        adLayout = (RelativeLayout) findViewById(R.id.rl_add);
    }

    /**
     * 根据是否首次启动进行路由
     */
    private void routeByFirstLaunch() {
        // On a first launch no ad is fetched; the guide screen opens and this activity closes.
        if (isFirstLaunch) {
            startActivity(new Intent(activity, GuideActivity.class));
            finish();
        } else
            //加载广告页面
            fetchAd();
    }

    private void setListeners() {
        // The countdown started by startCountdown ends here, opening the main screen when it
        // reaches zero.
        timerView.setIOnTimeEndListener(new LauncherTimerView.OnTimeEndListener() {
            @Override
            public void onTimeEnd() {
                gotoMain();
            }
        });
        timerView.setOnClickListener(this);
        adImage.setOnClickListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //视频至少也要播放完毕一遍
                int durationInt = mediaPlayer.getDuration();
                // A video longer than 3 s is played once and then leaves after 500 ms. Shorter
                // clips add their length to playedMillis and replay. For example, a 1200 ms clip
                // plays three times (1200, 2400, 3600 ms) before the 3000 ms threshold is reached.
                if (durationInt > 3000) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            gotoMain();
                        }
                    }, 500);
                } else {
                    playedMillis = durationInt + playedMillis;
                    if (playedMillis >= 3000) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                gotoMain();
                            }
                        }, 500);
                    } else {
                        playVideo();
                    }
                }
            }
        });
    }

    /**
     * 进入主页面
     */
    private void gotoMain() {
        // Forwards the notification flag and message so MainActivity can act on a launch that came
        // from a push message.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("um_notification", fromNotification);
        intent.putExtra("msg", pushMessage);
        startActivity(intent);
        // Must follow startActivity to replace the default transition with the shrink-and-fade
        // animation.
        overridePendingTransition(R.anim.shrink_fade_in, R.anim.shrink_fade_out);
        finish();
    }

    /**
     * 获取广告相关数据
     */
    private void fetchAd() {
        try {
            JSONObject object = new JSONObject();
            // The request carries only the numeric version code, sent as a string.
            object.put("version", String.valueOf(versionCode));
            ApiClient.getService().getLauncherAd(object).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        LogUtils.debug("启动页", response.body().toString());
                        handleAdResponse(response.body());
                    } else {
                        // An empty body falls back to the default launcher image with the 3-second
                        // countdown. The same fallback is repeated on each failure path below.
                        if (launcherImage.getVisibility() == View.GONE)
                            launcherImage.setVisibility(View.VISIBLE);
                        startCountdown();
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    if (launcherImage.getVisibility() == View.GONE)
                        launcherImage.setVisibility(View.VISIBLE);
                    startCountdown();
                }
            });
        } catch (JSONException e) {
            // If the request body cannot be built, no request is sent and no countdown starts from
            // this method.
            e.printStackTrace();
        }
    }

    /**
     * 处理广告返回数据
     *
     * @param responseJson
     */
    private void handleAdResponse(JSONObject responseJson) {
        try {
            // Only code 1100 leads to parsing the ad. getJSONObject throws a JSONException when
            // "data" is missing, and that goes to the fallback in the catch block.
            if (responseJson.getInt("code") == 1100) {
                if (responseJson.getJSONObject("data")!=null){
                    //解析广告数据
                    adBean = new Gson().fromJson(responseJson.toString(), new TypeToken<BaseResultEntity<LauncherBean>>() {
                    }.getType());
                    //判断广告是否在线
                    checkAdTime(adBean);
                } else {
                    if (launcherImage.getVisibility() == View.GONE)
                        launcherImage.setVisibility(View.VISIBLE);
                    startCountdown();
                }

            } else {
                if (launcherImage.getVisibility() == View.GONE)
                    launcherImage.setVisibility(View.VISIBLE);
                startCountdown();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (launcherImage.getVisibility() == View.GONE)
                launcherImage.setVisibility(View.VISIBLE);
            startCountdown();
        }
    }

    /**
     * 核对观影页和背景图片的上线时间
     *
     * @param adBean
     */
    private void checkAdTime(BaseResultEntity<LauncherBean> adBean) {
        try {
            // The online and end times must both be present. They are converted to millisecond
            // strings, and the ad shows only when the current time lies strictly between them.
            String onlineTime = adBean.getData().getOnline();
            String endTime = adBean.getData().getEndtime();
            if (CommonUtils.isNotEmpty(onlineTime) && CommonUtils.isNotEmpty(endTime)) {
                long currentTime = System.currentTimeMillis();
                onlineTime = TimeUtils.parseToMillis(onlineTime);//格式化起始时间
                endTime = TimeUtils.parseToMillis(endTime);//格式化结束时间
                Date onlineDate = new Date(Long.parseLong(onlineTime));
                Date endDate = new Date(Long.parseLong(endTime));
                Date currentDate = new Date(currentTime);
                if (onlineDate.before(currentDate) && endDate.after(currentDate)) {
                    // A video URL takes priority over an animated-image URL. When both are empty
                    // but the ad is live, the poster is shown instead.
                    if (CommonUtils.isNotEmpty(adBean.getData().getGurl()) || CommonUtils.isNotEmpty(adBean.getData().getVurl())) {
                        if (CommonUtils.isNotEmpty(adBean.getData().getVurl())) {
                            showVideoAd();
                        } else {
                            showImageAd();
                        }
                    } else {
                        showPosterAd();
                    }
                } else {
                    if (launcherImage.getVisibility() == View.GONE)
                        launcherImage.setVisibility(View.VISIBLE);
                    startCountdown();
                }
            } else {
                if (launcherImage.getVisibility() == View.GONE)
                    launcherImage.setVisibility(View.VISIBLE);
                startCountdown();
            }
        } catch (Exception e) {
            if (launcherImage.getVisibility() == View.GONE)
                launcherImage.setVisibility(View.VISIBLE);
            startCountdown();
        }
    }

    /**
     * 如果是播放视频，需要提前下载视频到本地，方便下次播放
     */
    private void showVideoAd() {
        try {

            // The whole ad area becomes clickable for video ads, which lead to the same handler as
            // a click on the image.
            adLayout.setOnClickListener(this);
            videoDir = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
            if (adBean != null && CommonUtils.isNotEmpty(adBean.getData().getVurl())) {
                final String mVideoUrl = adBean.getData().getVurl();
                // The new URL is written to prefs only once the download has produced the file,
                // so a failed download is tried again on the next launch.
                if (CommonUtils.isNotEmpty(mVideoUrl) && !mVideoUrl.equals(cachedVideoUrl)) {
                    // The loading indicator is dismissed in onPrepared, onError, or on any
                    // download or file failure.
                    LoadingDialogUtils.show(this);
                    ApiClient.getDownloadService().downloadFile(mVideoUrl).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.body() != null) {
                                InputStream in = response.body().byteStream();
                                // Any existing file is deleted before writing, so the new download
                                // never mixes with an older video's bytes.
                                File videoFile = new File(videoDir + videoFileName);
                                if (videoFile.exists()) {
                                    videoFile.delete();
                                    writeToFile(in);
                                } else {
                                    writeToFile(in);
                                }
                                // The URL is stored only when the file exists after the write;
                                // writeToFile deletes the file if copying fails.
                                if (videoFile.exists()) {
                                    SharedPreferences sp = getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("vurl", mVideoUrl);
                                    editor.apply();
                                }
                                // playVideo runs even if the file is missing, because it checks
                                // for the file itself and falls back to the countdown.
                                playVideo();
                            } else {
                                LoadingDialogUtils.dismiss();
                                if (launcherImage.getVisibility() == View.GONE)
                                    launcherImage.setVisibility(View.VISIBLE);
                                startCountdown();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LoadingDialogUtils.dismiss();
                            if (launcherImage.getVisibility() == View.GONE)
                                launcherImage.setVisibility(View.VISIBLE);
                            startCountdown();
                        }
                    });
                } else {
                    //如果缓存视频地址跟现在视频地址相同，则直接播放
                    playVideo();
                }
            } else {
                if (launcherImage.getVisibility() == View.GONE)
                    launcherImage.setVisibility(View.VISIBLE);
                startCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (launcherImage.getVisibility() == View.GONE)
                launcherImage.setVisibility(View.VISIBLE);
            startCountdown();
        }
    }

    private void writeToFile(InputStream in) {
        OutputStream out = null;
        try {
            // Copies in 1 KB chunks. On an exception the partial file is deleted, and the streams
            // are always closed.
            out = new FileOutputStream(videoDir + videoFileName);
            // The loop stops on the first read that returns 0 or -1. The streams are closed here
            // on success and closed again in finally, which covers the failure path.
            byte buf[] = new byte[1024];
            int len;
            if (in != null) {
                // A null stream leaves an empty file created by the FileOutputStream, with nothing
                // written to it.
                while ((len = in.read(buf)) > 0)
                    out.write(buf, 0, len);
                out.flush();
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(videoDir + videoFileName).delete();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 开始播放视频
     */
    private void playVideo() {
        // If the file is missing, for example after a failed download, the loading dialog is
        // dismissed and the default image and countdown are shown instead.
        File videoFile = new File(videoDir + videoFileName);
        if (videoFile.exists()) {
            timerView.setGifAndVideoLayout();
            if (timerView.getVisibility() == View.GONE)
                timerView.setVisibility(View.VISIBLE);
            if (videoView.getVisibility() == View.GONE)
                videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoFile.getPath());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Fills the parent layout so the video covers the whole launcher screen.
            videoView.setLayoutParams(params);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LoadingDialogUtils.dismiss();
                    // Looping is turned off so every completion reaches the completion listener,
                    // which decides whether to replay or leave.
                    mp.setLooping(false);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LoadingDialogUtils.dismiss();
                    if (videoView.getVisibility() == View.VISIBLE) videoView.setVisibility(View.GONE);
                    if (launcherImage.getVisibility() == View.GONE)
                        launcherImage.setVisibility(View.VISIBLE);
                    startCountdown();
                    // Returning true marks the error as handled, so no completion callback follows
                    // it and the countdown becomes the only way forward.
                    return true;
                }
            });
            videoView.start();
        } else {
            LoadingDialogUtils.dismiss();
            if (launcherImage.getVisibility() == View.GONE)
                launcherImage.setVisibility(View.VISIBLE);
            startCountdown();
        }
    }

    /**
     * Code 100 marks the end of an animated-image ad and opens the main screen 500 ms later. The
     * skip button and ad clicks clear its pending messages so the main screen is not opened twice.
     */
    Handler adEndHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoMain();
                        }
                    }, 500);
                    break;
            }
        }
    };

    /**
     * 如果.gif需要播放完毕至少一遍
     */
    private void showImageAd() {
        if (adBean!=null && CommonUtils.isNotEmpty(adBean.getData().getGurl())) {
            timerView.setGifAndVideoLayout();
            if (timerView.getVisibility() == View.GONE)
                timerView.setVisibility(View.VISIBLE);
            if (adImage.getVisibility() == View.GONE)
                adImage.setVisibility(View.VISIBLE);
            try {
                ImageLoader.display(activity, adBean.getData().getGurl(), adImage, new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        // The final image is cast to an animated image without a type check, so a
                        // still image would throw here rather than take the else branch.
                        CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage) imageInfo;
                        //要求需要播放完毕一遍
                        super.onFinalImageSet(id, closeableAnimatedImage, anim);
                        if (anim != null) {
                            anim.start();
                            int duration = closeableAnimatedImage.getImage().getDuration();
                            // The ad stays up for the animation's full duration, and at least 3000
                            // ms. A 2000 ms animation waits 3000 ms, while a 4500 ms one waits
                            // 4500 ms before the 500 ms delay added by adEndHandler.
                            if (duration > 3000)
                                adEndHandler.sendEmptyMessageDelayed(100, duration);
                            else
                                adEndHandler.sendEmptyMessageDelayed(100, 3000);
                        } else {
                            // With no animation to run, the default image and countdown replace
                            // the ad.
                            if (launcherImage.getVisibility() == View.GONE)
                                launcherImage.setVisibility(View.VISIBLE);
                            startCountdown();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if (launcherImage.getVisibility() == View.GONE)
                            launcherImage.setVisibility(View.VISIBLE);
                        startCountdown();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (launcherImage.getVisibility() == View.GONE)
                    launcherImage.setVisibility(View.VISIBLE);
                startCountdown();
            }
        } else {
            if (launcherImage.getVisibility() == View.GONE)
                launcherImage.setVisibility(View.VISIBLE);
            startCountdown();
        }
    }

    /**
     * 开始启动页倒计时
     */
    private void startCountdown() {
        // Every fallback path converges here, so a single 3-second countdown, ending in gotoMain,
        // is the common exit when no video or animated ad runs.
        timerView.showText();
        if (timerView.getVisibility() == View.GONE)
            timerView.setVisibility(View.VISIBLE);
        //设置一个读秒器
        timerView.setTime(3);
        timerView.startTimer();
    }

    /**
     * 显示广告海报
     */
    private void showPosterAd() {
        // The poster has no minimum display time of its own. The countdown starts whether or not a
        // poster URL exists, and without one the default image is shown.
        if (adBean!=null && CommonUtils.isNotEmpty(adBean.getData().getPurl())) {
            if (adImage.getVisibility() == View.GONE)
                adImage.setVisibility(View.VISIBLE);
            ImageLoader.display(activity, adBean.getData().getPurl(), adImage);
        } else {
            if (launcherImage.getVisibility() == View.GONE)
                launcherImage.setVisibility(View.VISIBLE);
        }
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
            // The image and the video area both go to the same ad-routing logic.
            case R.id.rl_add:
                onAdClicked();
                break;
            case R.id.launcher_timerview:
                // The timer is stopped and pending animated-ad messages cleared before navigating,
                // so neither can fire gotoMain a second time.
                timerView.stopTimer();
                if (adEndHandler != null) adEndHandler.removeCallbacksAndMessages(null);
                gotoMain();
                break;
        }
    }

    private void onAdClicked() {
        //添加广告路由
        if (CommonUtils.isNotEmpty(adBean.getData().getGotolink().getType())) {
            if (adBean.getData().getGotolink().getType().equals("1")) {
                //跳原生页面
                String link = adBean.getData().getGotolink().getLink();
                // A "coupon" link, or any name not in the switch below, does nothing. The
                // countdown or ad timer keeps running and still leads to the main screen.
                if (CommonUtils.isNotEmpty(link) && !link.equals("coupon")) {
                    if (adEndHandler != null) adEndHandler.removeCallbacksAndMessages(null);
                    Intent intent;
                    switch (link) {
                        case "main":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "main");
                            startActivity(intent);
                            finish();
                            break;
                        case "category":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "category");
                            // The parameter goes in as the category id for both "category" and
                            // "goodslist", and as the goods id or search keyword in the cases
                            // below.
                            intent.putExtra("category_typeid", adBean.getData().getGotolink().getParameter());
                            startActivity(intent);
                            finish();
                            break;
                        case "goodslist":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "goodslist");
                            intent.putExtra("category_typeid", adBean.getData().getGotolink().getParameter());
                            startActivity(intent);
                            finish();
                            break;
                        case "goodsinfo":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "goodsinfo");
                            intent.putExtra("goodsinfo_goodsid", adBean.getData().getGotolink().getParameter());
                            startActivity(intent);
                            finish();
                            break;
                        case "user":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "user");
                            startActivity(intent);
                            finish();
                            break;
                        case "shopping":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "shopping");
                            startActivity(intent);
                            finish();
                            break;
                        case "order":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "order");
                            startActivity(intent);
                            finish();
                            break;
                        case "search":
                            timerView.stopTimer();
                            intent = new Intent(this, MainActivity.class);
                            intent.putExtra("gotoType", "search");
                            intent.putExtra("search_keyword", adBean.getData().getGotolink().getParameter());
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            } else if (adBean.getData().getGotolink().getType().equals("2")) {
                if (CommonUtils.isNotEmpty(adBean.getData().getGotolink().getLink())) {
                    timerView.stopTimer();
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("gotoType", "theme");
                    intent.putExtra("ad_url", adBean.getData().getGotolink().getLink());
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            timerView.stopTimer();
            gotoMain();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Resumes from the position saved in onPause. videoView is non-null only after
            // loadSettings has bound the views.
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            // The position is saved after pausing so onResume can seek back to the same frame.
            videoPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.release(adImage);
        // Removing pending messages prevents gotoMain from firing after the activity is gone.
        adEndHandler.removeCallbacksAndMessages(null);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            // Nulling the field, not just clearing it, makes the null checks in the token
            // callbacks skip any retry that arrives after destruction.
            retryHandler = null;
        }
        if (videoView != null) {
            // Releases the video player's resources when the launcher is destroyed.
            videoView.suspend();
        }
    }
}
