/*
 * Lets the signed-in user turn fingerprint login on or off with a toggle, and stores the choice
 * per login name through FingerprintPrefs. onCreate gets a key store, signature and key pair
 * generator from FingerprintKeyHelper, reads the saved flag for the login name held in the
 * "loginInfo" preferences, and sets the toggle to match. Turning the toggle on checks enrolment
 * and hardware, generates a signing key pair and shows FingerprintDialog with a CryptoObject
 * wrapping a signature initialised with that key. The dialog callbacks then save true or false;
 * turning the toggle off asks for confirmation first.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.account.fingerprint.FingerprintKeyHelper;
import com.dorletec.account.fingerprint.FingerprintDialog;
import com.dorletec.common.widget.togglebutton.ToggleButton;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

public class FingerPrint extends BaseActivity implements View.OnClickListener, FingerprintDialog.AuthSuccessListener,
        FingerprintDialog.AuthResultListener, ToggleButton.OnToggleChangedListener {

    private FingerprintDialog fingerprintDialog;
    /**
     * Supplies the key store, signature and key pair generator that onCreate stores in the fields
     * below.
     */
    private FingerprintKeyHelper cryptoHelper = new FingerprintKeyHelper();
    private KeyStore keyStore;
    private KeyPairGenerator keyPairGenerator;
    private ToggleButton toggleButton;
    private Signature signature;
    private Context context;
    /**
     * Opened in onCreate on the "loginInfo" file. The login name read from it is the key under
     * which each fingerprint setting is saved and read.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print);
        context = this;

        //获取密钥库、签名及密钥对生成器
        keyStore = cryptoHelper.getKeyStore();
        signature = cryptoHelper.getSignature();
        keyPairGenerator = cryptoHelper.getKeyPairGenerator();

        fingerprintDialog = new FingerprintDialog();

        fingerprintDialog.setAuthResultListener(this);
        fingerprintDialog.setAuthSuccessListener(this);

        prefs = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginName = prefs.getString("loginName", "");
        boolean enableFingerprint;
        // A missing bean and a null value for this login name both count as disabled.
        FingerprintBean fingerprintBean = FingerprintPrefs.read(this, "com.dorletec.ttmall.fingerprint_sp_name", loginName, FingerprintBean.class);
        if (fingerprintBean != null) {
            final Boolean value = fingerprintBean.getValue(loginName);
            if (value == null) {
                enableFingerprint = false;
            } else {
                enableFingerprint = value;
            }
        } else {
            enableFingerprint = false;
        }
        findViewById(R.id.finger_print_back).setOnClickListener(this);
        toggleButton = (ToggleButton) findViewById(R.id.finger_print_button);
        toggleButton.setOnToggleChanged(this);
        if (enableFingerprint) {
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }
    }

    @Override
    public void onToggleChanged(boolean on) {
        if (on) {
            //由于指纹验证会异步回调，所以这里默认先设置关闭，后面再改变状态
            toggleButton.setToggleOff();
            // With no enrolled fingerprints, a non-cancelable dialog appears whose only button
            // closes this screen.
            if (!FingerprintPrefs.hasEnrolledFingerprints(this)) {
                showNoFingerprintDialog();
                return;
            }
            // When fingerprint hardware is unavailable, nothing more happens and the toggle stays
            // off.
            if (FingerprintPrefs.isFingerprintAvailable(this)) {
                generateKey();
                showFingerprintDialog();
            }
        } else {
            DialogHelper.getInstance().showConfirmDialog(context, "确定关闭指纹登录？", context.getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling restores the on state, because the user switched the
                            // toggle off to reach this dialog.
                            toggleButton.setToggleOn();
                            DialogHelper.getInstance().getDialog().dismiss();
                        }
                    }, "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleButton.setToggleOff();
                            String loginName = prefs.getString("loginName", "");
                            FingerprintPrefs.save(FingerPrint.this, "com.dorletec.ttmall.fingerprint_sp_name",
                                    loginName, new FingerprintBean(loginName, false));
                            ToastUtils.showToast(FingerPrint.this, "指纹登录关闭成功");
                            DialogHelper.getInstance().getDialog().dismiss();
                        }
                    });
        }
    }

    private void showNoFingerprintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("您尚未设置指纹，请在 设置 --> 指纹 中添加指纹");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    private void showFingerprintDialog() {
        // The dialog only appears when the key loads and the signature initialises; otherwise the
        // toggle just stays off. While the dialog is open the toggle is disabled, and
        // onFingerprintEnabled can enable it again.
        if (checkKeyAvailable()) {
            fingerprintDialog.setStage(0);
            fingerprintDialog.setCryptoObject(new FingerprintManagerCompat.CryptoObject(signature));
            fingerprintDialog.show(getFragmentManager(), "myFragment");
            toggleButton.setEnabled(false);
        }
    }

    /**
     * Loads the key store, fetches the private key under the fixed alias and initialises the
     * signature for signing with it. Any exception, such as a missing key, yields false.
     */
    private boolean checkKeyAvailable() {
        try {
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey("com.dorletec.ttmall.fingerprint_authentication_key", null);
            signature.initSign(key);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void generateKey() {
        try {
            // Generates a key pair under the alias that checkKeyAvailable reads. The key is for
            // signing with SHA-256 or SHA-512 and PSS padding, and can only be used after the user
            // authenticates. A rejected spec is rethrown unchecked.
            keyPairGenerator.initialize(
                    new KeyGenParameterSpec.Builder("com.dorletec.ttmall.fingerprint_authentication_key",
                            KeyProperties.PURPOSE_SIGN)
                            .setDigests(KeyProperties.DIGEST_SHA256,
                                    KeyProperties.DIGEST_SHA512)
                            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                            .setUserAuthenticationRequired(true)
                            .build());
            keyPairGenerator.generateKeyPair();
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finger_print_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFingerprintResult(boolean isSuccess) {
        // Success turns the toggle on and saves true for this login name. Failure saves false and
        // leaves the toggle off, where onToggleChanged already put it.
        String loginName = prefs.getString("loginName", "");
        if (isSuccess) {
            toggleButton.setToggleOn();
            FingerprintPrefs.save(this, "com.dorletec.ttmall.fingerprint_sp_name", loginName, new FingerprintBean(loginName, true));
            ToastUtils.showToast(this, "指纹登录开启成功");
        } else {
            FingerprintPrefs.save(this, "com.dorletec.ttmall.fingerprint_sp_name", loginName, new FingerprintBean(loginName, false));
        }
    }

    @Override
    public void onFingerprintEnabled(Boolean enable) {
        // Only a non-null true enables the toggle again; false or null leave it as it is.
        if (enable != null && enable) {
            toggleButton.setEnabled(true);
        }
    }

}
