/*
 * Fingerprint login screen for the cached account. It shows the masked account name, and offers
 * fingerprint login, registration, or a switch to another login method. Tapping the fingerprint
 * icon or its label runs a worker thread that checks the hardware, a secure lock screen and
 * enrolled fingerprints. It then initialises a Signature from the stored key; if that fails, it
 * generates a new key pair under the same alias and tries once more. On success it posts a message
 * to the main-thread handler, which opens a FingerprintDialog in mode 2 with the presenter
 * attached. Dialog results come back through onVerified and onVerifyAccount.
 */
package com.dorletec.account.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.account.login.LoginActivity;
import com.dorletec.account.login.LoginSelectActivity;
import com.dorletec.account.register.RegisterActivity;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.SecurityUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * KeyGenParameterSpec and KeyProperties exist only from API 23; the annotation informs lint and
 * adds no runtime check.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintLoginActivity extends BaseActivity implements View.OnClickListener, FingerprintDialog.Listener,FingerprintContract.ActivityProvider {

    private ImageView backButton;
    private FrameLayout rightContainer;
    private TextView titleText;
    private TextView rightText;
    private TextView accountText;
    private ImageView fingerIcon;
    private TextView fingerText;
    private TextView switchText;

    private KeyPairGenerator keyPairGenerator;
    private KeyStore keyStore;

    /**
     * Initialised on LoginAuthThread and read on the main thread when the dialog is built, so the
     * arg1-3 message is sent only after initSign succeeds.
     */
    private Signature signature;
    private LoadingDialog loadingDialog;
    private FingerprintKeyHelper keyHelper = new FingerprintKeyHelper();
    private FingerprintDialog fingerprintDialog;
    private LoginAuthThread authThread;
    private FingerprintLoginPresenter presenter;
    private Context mContext;

    /**
     * Same message protocol as the register screen: what 1 shows loading, what 2 hides it, and
     * what 2 with arg1 3 also opens the dialog. A null loadingDialog after onDestroy makes the
     * handler ignore messages.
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
                    // The presenter gets the dialog as its view, so verification results flow from
                    // the dialog to the presenter.
                    if (null != presenter)
                        presenter.attachView(fingerprintDialog);
                    fingerprintDialog.setCryptoObject(new FingerprintManagerCompat.CryptoObject(signature));
                    fingerprintDialog.setFingerprintMode(2);
                    fingerprintDialog.show(getFragmentManager(), "FingerprintLoginActivity");
                    fingerprintDialog.setListener((FingerprintDialog.Listener) FingerprintLoginActivity.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_login);
        mContext = this;
        presenter = new FingerprintLoginPresenter(this);
        initViews();
        // initViews must precede initFingerprint, which writes to titleText, rightText and
        // accountText.
        initFingerprint();
        bindListeners();
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this,findViewById(R.id.top_status_bar));
        backButton = findViewById(R.id.iv_header_back);
        titleText = findViewById(R.id.tv_header_title);
        rightContainer = findViewById(R.id.fl_header_right);
        rightText = findViewById(R.id.tv_header_right);
        accountText = findViewById(R.id.tv_user_account);
        fingerIcon = findViewById(R.id.iv_finger_login);
        fingerText = findViewById(R.id.tv_finger_login);
        switchText = findViewById(R.id.tv_switch_login);
    }

    private void initFingerprint() {
        keyPairGenerator = keyHelper.getKeyPairGenerator();
        keyStore = keyHelper.getKeyStore();
        signature = keyHelper.getSignature();
        loadingDialog = new LoadingDialog(this,R.style.dialog);
        titleText.setText("登录");
        rightContainer.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("注册");
        rightText.setTextColor(getResources().getColor(R.color.color_dark_red));
        rightText.setTextSize(15);
        // The name cached at an earlier login is shown masked by CommonUtils.maskPhone.
        String userName = DiskCache.getDefault(this).getAsString("userAccount");
        accountText.setText(CommonUtils.maskPhone(userName));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        fingerIcon.setOnClickListener(this);
        fingerText.setOnClickListener(this);
        switchText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_header_right) {
            //注册
            Intent intent = new Intent(this,RegisterActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.iv_finger_login || v.getId() == R.id.tv_finger_login) {
            //指纹登录
            loadingDialog.show();
            authThread = new LoginAuthThread();
            authThread.start();
        } else if (v.getId() == R.id.tv_switch_login) {
            Intent intent = new Intent(this,LoginSelectActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Unlike the register screen, a failure here does not touch the loading dialog; the thread
     * decides how to recover. Any exception from loading, lookup or initSign returns false.
     */
    private boolean initSignature() {
        try {
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey("com.dorletec.ttmall.fingerprint_authentication_key", null);
            signature.initSign(key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only success closes the dialog; on failure it stays open for another try.
     */
    @Override
    public void onVerified(boolean authenticated) {
        if (authenticated) {
            if (null != fingerprintDialog)
                fingerprintDialog.dismiss();
        }
    }

    /**
     * The dialog's request to verify the account leads to the password LoginActivity, and this
     * screen finishes.
     */
    @Override
    public void onVerifyAccount() {
        if (null != fingerprintDialog)
            fingerprintDialog.dismiss();
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the same key specification and alias as the register screen. It returns false instead
     * of throwing, and dismisses the loading dialog in both cases.
     */
    public boolean generateKey() {
        try {
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder("com.dorletec.ttmall.fingerprint_authentication_key", KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                    .setUserAuthenticationRequired(true)
                    .build());
            keyPairGenerator.generateKeyPair();
            mHandler.sendEmptyMessage(2);
            return true;
        } catch (InvalidAlgorithmParameterException e) {
            mHandler.sendEmptyMessage(2);
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued messages are dropped and loadingDialog is nulled, so handler work arriving after
        // destruction does nothing.
        mHandler.removeCallbacksAndMessages(null);
        loadingDialog = null;
        if (null != authThread && authThread.isAlive()) {
            authThread.interrupt();
            authThread = null;
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

    private class LoginAuthThread extends Thread {
        @Override
        public void run() {
            super.run();
            boolean isHardwareEnable = SecurityUtil.isFingerprintHardwareAvailable(mContext);
            if (!isHardwareEnable) {
                mHandler.sendEmptyMessage(2);
                // Unlike the register screen, confirming only closes the prompt and the activity
                // stays open for another login method.
                DialogHelper.getInstance().showConfirmDialog(FingerprintLoginActivity.this, "提示", "请添加指纹后重新登录，或切换方式登录后，进入指纹管理关闭指纹登录", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(mContext);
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
                        //签名初始化失败时重新生成密钥后再试一次
                        if (initSignature()) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = 3;
                            mHandler.sendMessage(msg);
                        } else {
                            // generateKey has already hidden the loading dialog, so both mismatch
                            // toasts appear without it. Example: no key under the alias gives
                            // initSignature false, then generateKey true, then a second
                            // initSignature true, which opens the dialog.
                            if (generateKey()) {
                                if (initSignature()) {
                                    Message fMsg = new Message();
                                    fMsg.what = 2;
                                    fMsg.arg1 = 3;
                                    mHandler.sendMessage(fMsg);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(FingerprintLoginActivity.this, "账号与指纹不匹配");
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(FingerprintLoginActivity.this, "账号与指纹不匹配");
                                    }
                                });
                            }
                        }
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
}
