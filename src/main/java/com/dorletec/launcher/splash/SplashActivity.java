/*
 * Shows a splash screen whose content SplashPresenterImpl, started in onCreate, selects by calling
 * one View2 method. The choices are the guide, a direct route built from a LauncherBean, a default
 * image, a still image, a GIF or a locally stored video. Each display path ends in navigateToMain,
 * which routes to the main screen with the intent's link and finishes. Images leave after a
 * countdown from 3, a GIF after its summed frame delays (at least 3000 ms) plus 500 ms, and a
 * video once its plays total 3000 ms. Tapping the timer skips ahead; tapping the ad is passed to
 * the presenter.
 */
package com.dorletec.launcher.splash;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.FileUtil;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.timerview.LauncherTimerView;
import com.dorletec.common.widget.videoview.FullScreenVideoView;
import com.dorletec.launcher.R;
import com.dorletec.launcher.guide.GuideActivity;
import com.dorletec.launcher.splash.model.LauncherBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 启动页，展示默认图、图片、GIF或视频广告后进入主界面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener,SplashContract.View2 {

    private ImageView defaultImage;
    private ImageView addImage;
    private FullScreenVideoView videoView;
    private LauncherTimerView timerView;
    private FrameLayout addFrame;
    private LinearLayout videoLayout;
    private SplashPresenterImpl presenter;
    /**
     * Playback position saved in onPause and restored in onResume.
     */
    private int videoPosition;
    /**
     * Milliseconds of a short video played so far, summed across replays until the total reaches
     * 3000.
     */
    private int playedDuration;
    /**
     * Link taken from the launching intent and forwarded by navigateToMain; null when the extra is
     * absent.
     */
    private String jumpLink;
    /**
     * Main-thread handler: message 100, sent by the GIF path once the GIF's length has passed,
     * triggers navigation 500 ms later. Clearing its queue cancels both the message and the
     * delayed runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100){
                // This runnable is queued on the handler, so clearing the handler cancels it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateToMain();
                    }
                }, 500);
            }
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Looping is turned off so onCompletion fires after each pass, because
            // completionListener does its own replays to count played time.
            mp.setLooping(false);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            videoView.setVisibility(View.GONE);
            showDefaultImage();
            // Returning true tells MediaPlayer the error was handled, and the splash falls back to
            // the default image and its countdown.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Example with a 1200 ms clip: the total becomes 1200, then 2400, and both are
            // replayed; it then reaches 3600, which schedules navigation 500 ms later. A 5000 ms
            // clip navigates after a single play. The else-if branch covers every remaining
            // duration.
            int duration = mp.getDuration();
            if (duration > 3000){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateToMain();
                    }
                },500);
            }else if (duration <= 3000){
                playedDuration += duration;
                if (playedDuration >= 3000){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateToMain();
                        }
                    },500);
                }else {
                    // Each replay restarts the existing video view from the beginning.
                    videoView.seekTo(0);
                    videoView.start();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Read before the presenter starts, so whichever callback later navigates can forward it.
        jumpLink = getIntent().getStringExtra(AppCache.EXTRA_LINK);
        initViews();
        // The presenter calls back into the View2 methods, so the views must be bound first.
        presenter = new SplashPresenterImpl(this);
        presenter.start();
        setListeners();
    }

    private void setListeners(){
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null){
                    // Clearing the handler drops any pending GIF or video navigation, and stopping
                    // the timer keeps its end listener from firing, so the skip tap is the only
                    // navigation.
                    handler.removeCallbacksAndMessages(null);
                }
                timerView.stop();
                navigateToMain();
            }
        });
        addImage.setOnClickListener(this);
    }

    /**
     * 绑定所有控件
     */
    public void initViews() {
        defaultImage = (ImageView) findViewById(R.id.image_default);
        addImage = (ImageView) findViewById(R.id.image_add);
        timerView = (LauncherTimerView) findViewById(R.id.timer_launcher);
        addFrame = (FrameLayout) findViewById(R.id.fl_add);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
    }

    @Override
    public void goToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    public void navigateToMain() {
        ARouter.getInstance().build("/main/MainActivity")
                .withString(AppCache.EXTRA_LINK,jumpLink)
                .withTransition(R.anim.shrink_fade_in, R.anim.shrink_fade_out).navigation(this);
        // Finishing keeps the splash off the back stack.
        finish();
    }

    @Override
    public void showLauncherBean(LauncherBean bean) {
        // This route carries the bean's link as the "linkBean" parcelable instead of the intent's
        // jumpLink.
        ARouter.getInstance().build("/main/MainActivity")
                .withTransition(R.anim.shrink_fade_in, R.anim.shrink_fade_out)
                .withParcelable("linkBean",bean.getGotolink())
                .navigation(this);
        finish();
    }

    @Override
    public void showDefaultImage() {
        defaultImage.setVisibility(View.VISIBLE);
        startCountdown();
    }

    public void startCountdown(){
        timerView.showTimerText();
        timerView.setVisibility(View.VISIBLE);
        // Counts down from 3; the end listener attached after start calls navigateToMain when time
        // runs out.
        timerView.setTime(3);
        timerView.start();
        timerView.setIOnTimeEndListener(new LauncherTimerView.LauncherTimeEndListener() {
            @Override
            public void onTimeEnd() {
                navigateToMain();
            }
        });
    }

    @Override
    public void showImage(String path) {
        addImage.setVisibility(View.VISIBLE);
        // Unlike the GIF path, a still image uses the fixed countdown whether or not the load
        // succeeds.
        GlideUtil.with(this).load(path).into(addImage);
        startCountdown();
    }

    @Override
    public void showGif(String path) {
        addImage.setVisibility(View.VISIBLE);
        // The timer uses its GIF/video layout and starts no countdown; navigation here comes from
        // handler message 100.
        timerView.setGifAndVideoLayout();
        timerView.setVisibility(View.VISIBLE);
        GlideUtil.with(this).asGif().load(path).listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return onGifResourceReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning true keeps Glide from passing the failure to the target; the default
                // image and its countdown take over.
                showDefaultImage();
                return true;
            }

            public boolean onGifResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                try{
                    // 通过反射读取每一帧的延时，计算GIF总时长
                    Field field = GifDrawable.class.getDeclaredField("state");
                    field.setAccessible(true);
                    Field field1 = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    field1.setAccessible(true);
                    Field field2 = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    field2.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoder = field2.get(field1.get(field.get(resource)));
                    Method method = gifDecoderClass.getDeclaredMethod("getDelay",int.class);
                    method.setAccessible(true);
                    int frameCount = resource.getFrameCount();
                    int duration = 0;
                    for (int i = 0; i < frameCount; i++) {
                        duration += (int) method.invoke(gifDecoder, i);
                    }
                    if (duration > 3000) {
                        handler.sendEmptyMessageDelayed(100,duration);
                    }else {
                        handler.sendEmptyMessageDelayed(100, 3000);
                    }
                }catch (Exception e){
                    // If a field, class or method lookup fails, no timed message is sent and the
                    // default image with its countdown is shown instead.
                    e.printStackTrace();
                    showDefaultImage();
                }
                // Returning false lets Glide still place the GIF into addImage.
                return false;
            }
        }).into(addImage);
    }

    @Override
    public void showVideo() {
        String path = FileUtil.getExternalDir(this);
        // The file name is appended directly, so the directory string must end with a separator.
        File file = new File(path + "launcher_video.mp4");
        if (file.exists()){
            timerView.setGifAndVideoLayout();
            timerView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            videoView = new FullScreenVideoView(getApplicationContext());
            videoView.setVideoPath(file.getPath());
            int height = addFrame.getMeasuredHeight();
            int width = addFrame.getMeasuredWidth();
            // Before the first layout pass the frame measures 0, so the size is estimated as
            // screen height minus the navigation bar, the status bar and 109 dp, at full screen
            // width. Example at density 3 with a 1920 px screen, a 96 px navigation bar and a 72
            // px status bar: 1920 - 96 - 72 - 327 = 1425 px.
            if (width == 0 || height == 0){
                height = DisplayUtils.getScreenHeight(this)-DisplayUtils.getNavigationBarHeight(this)
                        - DisplayUtils.getStatusBarHeight(this)-DisplayUtils.dip2px(this,109);
                width = DisplayUtils.getScreenWidth(this);
                videoView.setVideoDimension(width, height);
            }else {
                videoView.setVideoDimension(width, height);
            }
            // Listeners are attached before start so that the first pass's errors and completion
            // are caught.
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnCompletionListener(completionListener);
            videoLayout.setOnClickListener(this);
            videoView.start();
            videoLayout.addView(videoView);

        }else {
            // Without the file, the cached "vurl" value is reset to empty and the default image
            // with its countdown is shown.
            DiskCache.getDefault(this).put("vurl", "");
            showDefaultImage();
        }
    }

    @Override
    public void  releaseResources() {
        // Cancels every queued message and runnable and stops the countdown, so no pending
        // navigation fires afterwards.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if (timerView != null){
            timerView.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null){
            // Resumes from the position saved in onPause; this is skipped until showVideo has
            // created the view.
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null){
            videoView.pause();
            videoPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onActivityDestroy();
        if (videoView != null){
            // The player is suspended, its listeners detached and the view removed from its
            // layout, so no callbacks reach this activity afterwards.
            videoView.suspend();
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
            videoLayout.removeAllViews();
        }
        if (timerView != null){
            timerView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ad image and the video area forward clicks; the timer has its own skip
        // listener.
        if (v.getId() == R.id.image_add || v.getId() == R.id.ll_video){
            presenter.onAdClick();
        }
    }

    @Override
    public RxAppCompatActivity getRxActivity() {
        // Returning this lets the presenter tie Rx streams to this activity's lifecycle, which
        // compiles because BaseActivity is an RxAppCompatActivity.
        return this;
    }
}
