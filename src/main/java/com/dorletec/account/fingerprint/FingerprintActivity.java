/*
 * Lets the user switch fingerprint login on or off with a toggle. The presenter supplies the
 * starting state through showFingerprintEnabled. Switching on runs a worker thread that checks the
 * hardware, a secure lock screen and enrolled fingerprints. It then creates a keystore key pair
 * and initialises a Signature with its private key, and posts a message to the main-thread
 * handler, which opens a FingerprintDialog wrapping that Signature. The dialog reports back
 * through onVerified. Switching off only asks for confirmation. Both paths store a FingerprintBean
 * under "fingerprint_sp_name" for the account name cached under "userAccount".
 */
package com.dorletec.account.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.account.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ScreenStateMonitor;
import com.dorletec.common.utils.SecurityUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.dialog.LoadingDialog;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * KeyGenParameterSpec and KeyProperties exist only from API 23; the annotation tells lint about
 * this but does not guard callers.
 */
@TargetApi(Build.VERSION_CODES.M)
@Route(path = "/account/FingerprintActivity")
public class FingerprintActivity extends BaseActivity implements View.OnClickListener, FingerprintDialog.Listener, FingerprintContract.RegisterView, ScreenStateMonitor.ScreenStateListener {

    private ImageView backButton;
    private ToggleButton fingerprintToggle;

    private KeyPairGenerator keyPairGenerator;
    private KeyStore keyStore;

    /**
     * Initialised for signing on the worker thread, then wrapped in a CryptoObject on the main
     * thread, so the dialog may open only after initSign has succeeded.
     */
    private Signature signature;
    private LoadingDialog loadingDialog;
    private FingerprintKeyHelper keyHelper = new FingerprintKeyHelper();
    private FingerprintDialog fingerprintDialog;
    private FingerprintRegisterPresenter presenter;
    private FingerprintAuthThread authThread;
    private ScreenStateMonitor fingerprintObserver;

    private Context mContext;
    /**
     * Mirrors the toggle and decides which branch a toggle click takes; set by the presenter, by
     * onVerified and by the disable confirmation.
     */
    private boolean fingerprintEnabled;

    /**
     * Worker-thread results reach the UI here: what 1 shows the loading dialog, what 2 hides it,
     * and what 2 with arg1 3 also opens the fingerprint dialog. Once onDestroy has nulled
     * loadingDialog, late messages are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == loadingDialog) {
                return;
            }
            if (msg.what == 1) {
                loadingDialog.show();
            } else if (msg.what == 2) {
                loadingDialog.dismiss();
                //arg1 为 3 时弹出指纹验证框
                if (msg.arg1 == 3) {
                    fingerprintDialog = new FingerprintDialog();
                    if (null != presenter) {
                        presenter.attachView(fingerprintDialog);
                    }
                    fingerprintDialog.setCryptoObject(new FingerprintManagerCompat.CryptoObject(signature));
                    fingerprintDialog.setFingerprintMode(1);
                    fingerprintDialog.show(getFragmentManager(), "FingerprintActivity");
                    fingerprintDialog.setListener(FingerprintActivity.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        mContext = this;
        presenter = new FingerprintRegisterPresenter(this);
        initViews();
        // initViews must run first, because the presenter's answer to checkFingerprintEnabled
        // updates fingerprintToggle. Listeners are bound last, so a click always finds
        // loadingDialog and the key objects set.
        initFingerprint();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The monitor is built once and its listener is reattached on each resume; onDestroy
        // unregisters it.
        if (null == fingerprintObserver) {
            fingerprintObserver = new ScreenStateMonitor(mContext);
        }
        fingerprintObserver.setListener(this);
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this,findViewById(R.id.top_status_bar));
        backButton = findViewById(R.id.iv_header_back);
        TextView titleText = findViewById(R.id.tv_header_title);
        titleText.setText("指纹");
        fingerprintToggle = findViewById(R.id.tb_fingerprint);
    }

    private void initFingerprint() {
        keyPairGenerator = keyHelper.getKeyPairGenerator();
        keyStore = keyHelper.getKeyStore();
        signature = keyHelper.getSignature();
        loadingDialog = new LoadingDialog(this,R.style.dialog);
        presenter.checkFingerprintEnabled();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        fingerprintToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tb_fingerprint) {
            if (fingerprintEnabled) {
                DialogHelper.getInstance().showDismissableDialog(this, "确定关闭指纹登录？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fingerprintEnabled = false;
                        fingerprintToggle.toggleOff();
                        String userName = DiskCache.getDefault(FingerprintActivity.this).getAsString("userAccount");
                        // Keeps the cached account name but stores FALSE, so the saved state
                        // matches the toggle.
                        DiskCache.getDefault(FingerprintActivity.this).putSerializable("fingerprint_sp_name",new FingerprintBean(userName,Boolean.FALSE));
                        ToastUtils.showToast(FingerprintActivity.this,"指纹登录关闭成功");
                        DialogHelper.getInstance().dismissDialog(mContext);
                    }
                });
            } else {
                // Shown on the main thread before the thread starts. Every exit path of
                // FingerprintAuthThread sends at least one what-2 message, so the loading dialog
                // is always dismissed.
                loadingDialog.show();
                authThread = new FingerprintAuthThread();
                authThread.start();
            }
        }
    }

    /**
     * The flag takes the dialog's result directly. Success turns the toggle on and stores TRUE;
     * failure stores FALSE and leaves the toggle as it was.
     */
    @Override
    public void onVerified(boolean authenticated) {
        if (null != fingerprintDialog) fingerprintDialog.dismiss();
        String userName = DiskCache.getDefault(this).getAsString("userAccount");
        fingerprintEnabled = authenticated;
        if (authenticated) {
            fingerprintToggle.setToggleOn();
            DiskCache.getDefault(this).putSerializable("fingerprint_sp_name",new FingerprintBean(userName,Boolean.TRUE));
            ToastUtils.showToast(this,"指纹登录开启成功");
        } else {
            DiskCache.getDefault(this).putSerializable("fingerprint_sp_name",new FingerprintBean(userName,Boolean.FALSE));
        }

    }

    @Override
    public void showFingerprintEnabled(Boolean enabled) {
        fingerprintEnabled = enabled;
        if (enabled) {
            fingerprintToggle.toggleOn();
        } else {
            fingerprintToggle.toggleOff();
        }
    }

    @Override
    public void onVerifyAccount() {

    }

    /**
     * Runs on the worker thread after generateKey. It opens the dialog only when the Signature is
     * ready; on failure initSignature has already dismissed the loading dialog.
     */
    private void startVerify() {
        if (initSignature()) {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 3;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Creates a signing-only key pair under a fixed alias, with SHA-256/SHA-512 digests and PSS
     * padding, usable only after user authentication. Success and failure both dismiss the loading
     * dialog; a failure is rethrown as a RuntimeException on the calling thread.
     */
    public void generateKey() {
        try {
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder("com.dorletec.ttmall.fingerprint_authentication_key", KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                    .setUserAuthenticationRequired(true)
                    .build());
            keyPairGenerator.generateKeyPair();
            mHandler.sendEmptyMessage(2);
        } catch (InvalidAlgorithmParameterException e) {
            mHandler.sendEmptyMessage(2);
            throw new RuntimeException(e);
        }
    }

    /**
     * load(null) loads the keystore without an input stream, and the private key is read back
     * under the alias generateKey used. Because that key requires user authentication, the
     * Signature is passed to the dialog instead of being used here. Any exception dismisses the
     * loading dialog and returns false.
     */
    private boolean initSignature() {
        try {
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey("com.dorletec.ttmall.fingerprint_authentication_key", null);
            signature.initSign(key);
            return true;
        } catch (Exception e) {
            mHandler.sendEmptyMessage(2);
            return false;
        }
    }

    /**
     * Called by ScreenStateMonitor; closes an open fingerprint dialog.
     */
    @Override
    public void onCloseSystemDialogs() {
        if (null != fingerprintDialog)
            fingerprintDialog.dismiss();
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != fingerprintObserver)
            fingerprintObserver.unregister();
        // Queued messages are dropped and loadingDialog is nulled, so nothing posted by a
        // still-running thread can touch the destroyed activity's dialogs.
        mHandler.removeCallbacksAndMessages(null);
        loadingDialog = null;
        if (null != authThread && authThread.isAlive()) {
            authThread.interrupt();
            authThread = null;
        }
    }

    /**
     * Gives the presenter this activity through the RegisterView contract.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

    /**
     * Runs the checks in this order: hardware, secure lock screen, enrolled fingerprints. Each
     * failure dismisses the loading dialog and tells the user why; toasts go through
     * runOnUiThread.
     */
    private class FingerprintAuthThread extends Thread {

        @Override
        public void run() {
            super.run();
            boolean isHardwareEnable = SecurityUtil.isFingerprintHardwareAvailable(mContext);
            if (!isHardwareEnable) {
                mHandler.sendEmptyMessage(2);
                // Confirming also finishes the activity, because nothing can be enabled on this
                // device.
                DialogHelper.getInstance().showConfirmDialog(FingerprintActivity.this, "提示", "您尚未设置指纹，请在 设置 --> 指纹 中添加指纹", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(mContext);
                        finish();
                    }
                });
            } else {
                //检测系统是否开启锁屏
                FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(mContext);
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
                    //检测是否已经注册了指纹
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        mHandler.sendEmptyMessage(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mContext, "请注册指纹锁");
                            }
                        });
                    } else {
                        // A new key pair is generated on every enable attempt before the Signature
                        // is initialised from it.
                        generateKey();
                        startVerify();
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(mContext, "请设置手机锁");
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the dialog is visible, the first back press only closes it and consumes the event;
        // the next one reaches the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != fingerprintDialog && fingerprintDialog.isVisible()) {
                fingerprintDialog.dismiss();
                fingerprintDialog = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
