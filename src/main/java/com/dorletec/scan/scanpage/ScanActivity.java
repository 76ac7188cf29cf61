/*
 * Runs a barcode scanning screen: it opens the camera on a preview surface, lets a
 * CaptureActivityHandler decode frames, and receives results through the CaptureCallback methods.
 * Each decoded result is confirmed with a beep and a vibration, then passed to a ScanResultHandler
 * built with this activity. The camera opens only once the surface exists, either at resume or in
 * surfaceCreated, tracked by hasSurface. onPause tears down the handler and the camera so that
 * onResume can start them again. Header buttons close the screen or open the scan record list, and
 * a check box toggles the camera light.
 */
package com.dorletec.scan.scanpage;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.scan.R;
import com.dorletec.scan.scanrecord.ScanRecordActivity;
import com.dorletec.zxinglib.camera.CameraManager;
import com.dorletec.zxinglib.decoding.CaptureActivityHandler;
import com.dorletec.zxinglib.decoding.CaptureCallback;
import com.dorletec.zxinglib.decoding.InactivityTimer;
import com.dorletec.zxinglib.view.ViewfinderView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.util.Vector;

@Route(path = "/scan/ScanActivity")
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ScanContract.ScanView, CaptureCallback {
    private ImageView backButton, recordButton;
    private FrameLayout headerLayout;
    private LinearLayout topTextLayout;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CheckBox lightCheckBox;
    private Context mContext;
    private ScanResultHandler presenter;
    private int screenWidth;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
     * camera directly or waits for the surface callback.
     */
    private boolean hasSurface = false;
    /**
     * Set to null on every resume and given to the CaptureActivityHandler when that handler is
     * created.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Created in initCamera and dropped in onPause; while it is null, no decoding runs.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * 当扫描声音完毕后seek到开始位置，为下次扫描做准备
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mContext = this;
        screenWidth = DisplayUtils.getScreenHeight(this);
        presenter = new ScanResultHandler(ScanActivity.this);
        inactivityTimer = new InactivityTimer(this);
        CameraManager.init(getApplicationContext());//初始化 CameraManager
        initViews();
        initLayout();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // hasSurface is still true only if surfaceDestroyed has not run since the last
        // surfaceCreated, so the existing surface can take the camera at once.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            //重置callback，等待surfaceCreated()来初始化相机
            surfaceHolder.addCallback(this);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off until
        // the next resume; the null check covers a missing audio service.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    //初始化声音
    private void initBeepSound() {
        // The player is built once and reused across resumes. It is created only while beeping is
        // allowed, so a resume in silent mode leaves it null until a later resume in normal mode.
        if (playBeep && beepPlayer == null) {
            //硬件音量的频道
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
            try {
                // The raw resource is played from its offset and length inside the packaged file,
                // and the descriptor is closed once the player holds the data source.
                beepPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is discarded, so playBeepAndVibrate skips the sound
                // instead of starting a player that was never prepared.
                beepPlayer = null;
            }
        }
    }

    //初始化相机
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // An IOException returns silently, and a RuntimeException shows a toast asking the
            // user to check the device and grant permission. In both cases no capture handler is
            // created, so decoding does not start.
            CameraManager.get().openCamera(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            ToastUtils.showToast(mContext, "启动照相机失败，请检查设备并开放权限");
            return;
        }
        // The handler is kept across restartPreview calls and is rebuilt only after onPause has
        // cleared it.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_scan_back);
        recordButton = (ImageView) findViewById(R.id.iv_scan_record);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        headerLayout = (FrameLayout) findViewById(R.id.fl_scan_header);
        topTextLayout = (LinearLayout) findViewById(R.id.ll_scan_top_text);
        lightCheckBox = (CheckBox) findViewById(R.id.cb_scan_light);
    }

    /**
     * 设置控件布局
     */
    private void initLayout() {
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margins scale with screenWidth: for a value of 1920, the top text sits 480 px down
        // and the light check box sits 1440 px down, centred horizontally.
        p1.setMargins(0, screenWidth / 4, 0, 0);
        topTextLayout.setLayoutParams(p1);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p2.setMargins(0, screenWidth * 3 / 4, 0, 0);
        lightCheckBox.setLayoutParams(p2);

        // On KitKat and later the header is padded down by the status bar height; older versions
        // get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(mContext);
            headerLayout.setPadding(0, statusBarHeight, 0, 0);
        } else {
            headerLayout.setPadding(0, 0, 0, 0);
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        lightCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    //处理扫描结果
    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        // The inactivity timer is reset on every decode, before the result is checked.
        inactivityTimer.reset();
        //提示音和震动
        playBeepAndVibrate();
        String resultString = obj.getText();
        // An empty decoded text only shows a failure toast and is not passed on.
        if (resultString.equals("")) {
            ToastUtils.showToast(mContext, "扫码失败！");
        } else {
            //解析obj实现跳转
            presenter.handleResult(obj);
        }
    }

    /**
     * 播放声音并震动
     */
    private void playBeepAndVibrate() {
        // The beep needs both the flag and a player, because initBeepSound may have left the
        // player null.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public CaptureActivityHandler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * SurfaceHolder.Callback方法重写
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera a second time while the
        // surface is already known.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register for surfaceCreated again instead of
        // opening the camera at once.
        hasSurface = false;
    }

    @Override
    public void restartPreview() {
        // Shows the viewfinder again, reopens the camera on the current surface and asks an
        // existing handler to resume decoding; while the handler is null, as it is after onPause,
        // no decode restart happens.
        viewfinderView.setVisibility(View.VISIBLE);
        initCamera(surfaceView.getHolder());
        if (captureHandler != null) {
            captureHandler.restartDecode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the camera closes, and nulling it lets
        // initCamera build a fresh one at the next resume.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeCamera();
    }

    @Override
    protected void onDestroy() {
        // The beep player is released only here, so it lives on through pause and resume cycles.
        inactivityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_scan_back) {
            finish();
        } else if (v.getId() == R.id.iv_scan_record) {
            startActivity(new Intent(mContext, ScanRecordActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            CameraManager cameraManager = CameraManager.get();
            if (cameraManager != null) {
                // The light is toggled on each change without reading isChecked; any exception is
                // printed and otherwise ignored.
                cameraManager.toggleLight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 opens the order list route, but only when an access token
        // is cached.
        if (requestCode == 100) {
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/order/OrderListActivity").navigation();
            }
        }
    }

    /**
     * 获取Activity
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
