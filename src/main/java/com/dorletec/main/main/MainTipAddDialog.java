/*
 * An activity shown as a pop-up tip that displays a video, GIF or still image chosen by the urlKey
 * extra, and on tap follows the LinkBean extra. Video goes through disk. checkVideoCache compares
 * the URL with the value cached under main_vurl; when they differ it downloads main_video.mp4 into
 * the external dir, and otherwise it plays that file. The playback position is saved in onPause
 * and restored in onResume. AppCache.needRefresh is false while the activity lives and is set to
 * true in onDestroy, which stops a late download from starting playback.
 */
package com.dorletec.main.main;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.LinkBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.FileUtil;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.common.widget.videoview.FullScreenVideoView;
import com.dorletec.main.R;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class MainTipAddDialog extends BaseActivity implements View.OnClickListener {

    private FrameLayout container;
    private String tipUrl;
    /**
     * main_vurl, main_gurl or main_purl selects the media; any other or empty value shows nothing.
     */
    private String tipType;
    private RoundAngleImageView imageView;
    private FullScreenVideoView videoView;
    private LinearLayout closeButton;
    private ImageView placeholderView;
    private LinkBean linkBean;
    private DialogHelper cleanupTask;
    /**
     * Position taken in onPause and reapplied in onResume; it starts at 0.
     */
    private int savedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_tip_dialog);
        // Cleared here so a download that finishes while this activity is alive may start
        // playback.
        AppCache.needRefresh = false;
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            tipType = extras.getString("urlKey");
            tipUrl = extras.getString("newUrl");
            linkBean = extras.getParcelable("linkBean");
        }
        // The views must be found before showTipContent and bindListeners use them.
        initViews();
        showTipContent();
        bindListeners();
    }

    public void initViews() {
        container = (FrameLayout) findViewById(R.id.fl_tip_pop);
        closeButton = (LinearLayout) findViewById(R.id.ll_close);
        placeholderView = (ImageView) findViewById(R.id.iv_placeholder);
    }

    private void showTipContent() {
        if (EmptyCheck.isEmpty(tipType)) return;
        if (TextUtils.equals(tipType, "main_vurl")) {
            // The placeholder stays visible until the video's onPrepared hides it.
            placeholderView.setVisibility(View.VISIBLE);
            checkVideoCache();
        } else if (TextUtils.equals(tipType, "main_gurl")) {
            // Clears the frame before adding the image, so only one view shows.
            container.removeAllViews();
            imageView = new RoundAngleImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.with(this)
                    .asGif()
                    .load(tipUrl)
                    .placeholder(R.drawable.default_image)
                    .into(imageView);
            container.addView(imageView);
        } else if (TextUtils.equals(tipType, "main_purl")) {
            container.removeAllViews();
            imageView = new RoundAngleImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.with(this)
                    .load(tipUrl)
                    .placeholder(R.drawable.default_image)
                    .into(imageView);
            container.addView(imageView);
        }
    }

    private void checkVideoCache() {
        String lastTipUrl = DiskCache.getDefault(this).getAsString("main_vurl");
        // Example: if the cached value equals tipUrl, the local file plays with no download; a new
        // URL triggers a download first.
        if (!TextUtils.equals(tipUrl, lastTipUrl)) {
            downloadVideo();
        } else {
            playVideo();
        }
    }

    private void downloadVideo() {
        try {
            FileUtil.downloadFile(tipUrl, new ResultCallback() {
                @Override
                public void onNext(Object o) {
                    saveVideo((ResponseBody) o);
                }

                public void saveVideo(ResponseBody responseBody){
                    if (responseBody != null){
                        // The body is read as a stream and written straight to the file below.
                        InputStream inputStream = responseBody.byteStream();
                        String path = FileUtil.getExternalDir(MainTipAddDialog.this);
                        File file = new File(path + "main_video.mp4");
                        // A failed save leaves no file, which playVideo would download again and again.
                        if (file.exists()){
                            // An existing file is deleted first so the new download replaces it;
                            // if saving returns false, playback is skipped.
                            if (file.delete()) {
                                if (!FileUtil.saveStreamToFile(path , inputStream , "main_video.mp4")) return;
                            }
                        } else {
                            if (!FileUtil.saveStreamToFile(path , inputStream , "main_video.mp4")) return;
                        }
                        // Playback starts only while this activity has not been destroyed; see
                        // onDestroy.
                        if (!AppCache.needRefresh) {
                            playVideo();
                        }
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playVideo() {
        String path = FileUtil.getExternalDir(this);
        File videoFile = new File(path + "main_video.mp4");
        // When the file is missing, a download starts instead, and its callback comes back into
        // playVideo.
        if (videoFile.exists()) {
            if (container == null) return;
            videoView = new FullScreenVideoView(getApplicationContext());
            videoView.setVideoPath(videoFile.getPath());
            // A fixed 270 by 360 dp size, converted to pixels for this screen's density.
            videoView.setVideoDimension(DisplayUtils.dip2px(this, 270), DisplayUtils.dip2px(this, 360));
            videoView.setOnPreparedListener(preparedListener);
            videoView.start();
            container.addView(videoView);
        } else {
            downloadVideo();
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Looping keeps the video running until the tip closes; the placeholder covers the
            // area until the player is ready.
            mp.setLooping(true);
            placeholderView.setVisibility(View.GONE);
        }
    };

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping the close area or the media frame both close the tip; only the frame also
        // follows the link.
        if (view.getId() == R.id.ll_close) {
            closeTip();
        } else if (view.getId() == R.id.fl_tip_pop) {// 跳转活动
            closeTip();
            // Link types other than "1" and "2" close the tip without navigating.
            if (linkBean != null) {
                String type = linkBean.getType();
                if (TextUtils.equals(type,"1")){ // 客户端跳转（客户端内部链接）
                    EventBus.getDefault().post(new LinkEvent(linkBean.getLink(), linkBean.getParameter()));
                }else if (TextUtils.equals(type,"2")){ // h5活动(外部链接)
                    ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl",linkBean.getLink()).navigation();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Resumes from the position stored by onPause, which is 0 before any pause.
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            // Read after pausing, so the stored value is where playback stopped.
            savedPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeTip();
    }

    private void closeTip() {
        // The close button, a tap on the frame and the back key all pass through here, so each
        // writes the closed_main_tip_add flag.
        DiskCache.getDefault(this).put("closed_main_tip_add", "true");
        finish();
        // Passing 0 for enter and fade_out for exit makes the tip fade away.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Suspends the player and drops the prepared listener before clearing the reference.
            videoView.suspend();
            videoView.setOnPreparedListener(null);
            videoView = null;
        }
        imageView = null;
        container.removeAllViews();
        if (cleanupTask != null) {
            cleanupTask.release();
            cleanupTask = null;
        }
        // Set back to true so the check in saveVideo stops a download that completes after this
        // point from playing.
        AppCache.needRefresh = true;
        FileUtil.clearCallback();
    }
}
