/*
 * Runs fingerprint login: on creation it gathers a keyguard manager, fingerprint manager, key
 * store and signature from the helper, wires the dialog and click listeners, and at once tries to
 * log in. startFingerprintLogin runs a chain of checks, then makes sure a user-authenticated
 * signing key exists and that the shared signature can be initialized with it. It then shows a
 * FingerprintDialog carrying that signature as its crypto object. The dialog reports back through
 * onFingerprintResult, which calls the login service and caches the returned user, and through
 * onFingerprintEnabled, which re-enables the login button. onResume shows the saved login name in
 * masked form.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.account.fingerprint.FingerprintKeyHelper;
import com.dorletec.common.user.UserBean;
import com.dorletec.account.fingerprint.FingerprintDialog;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginSelect extends BaseActivity implements View.OnClickListener, FingerprintDialog.AuthSuccessListener, FingerprintDialog.AuthResultListener{
    /**
     * Fragment tag passed to both show calls in startFingerprintLogin.
     */
    public static final String FRAGMENT_TAG = "myFragment";
    /**
     * Preferences named "loginInfo"; onResume reads "loginName" from them.
     */
    private SharedPreferences sharedPreferences;
    private FingerprintDialog fingerprintDialog;

    private KeyguardManager keyguardManager;
    private FingerprintManagerCompat fingerprintManager;
    private KeyStore keyStore;

    /**
     * Shared between isFingerprintKeyValid, which initializes it for signing, and the CryptoObject
     * handed to the dialog, so it must be initialized before it is wrapped.
     */
    private Signature signature;
    private Context context;
    private LinearLayout loginButton;
    private TextView accountView;

    private FingerprintKeyHelper keyHelper = new FingerprintKeyHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_login_select);

        // Must follow setContentView, because initFingerprintParam looks up views in that layout.
        initFingerprintParam();
    }

    private void initFingerprintParam() {
        context = LoginSelect.this;
        sharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        keyguardManager = keyHelper.getKeyguardManager(this);
        fingerprintManager = keyHelper.getFingerprintManager(this);
        keyStore = keyHelper.getKeyStore();
        signature = keyHelper.getSignature();

        fingerprintDialog = new FingerprintDialog();
        fingerprintDialog.setAuthResultListener(this);
        fingerprintDialog.setAuthSuccessListener(this);

        findViewById(R.id.login_select_back).setOnClickListener(this);
        findViewById(R.id.login_select_register).setOnClickListener(this);
        loginButton = (LinearLayout) findViewById(R.id.login_select_login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.login_select_login_style).setOnClickListener(this);

        accountView = (TextView) findViewById(R.id.login_select_account);

        // Starts a login attempt during onCreate, so the dialog or a check message can appear
        // before any tap.
        startFingerprintLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to an empty string when no login name was ever saved, and that empty value is
        // what gets masked and shown.
        String userName = sharedPreferences.getString("loginName","");
        accountView.setText(CommonUtils.maskContact(userName));
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.login_select_back:
                finish();
                break;
            case R.id.login_select_register:
                intent = new Intent(context, NewRegisterActivity.class);
                intent.putExtra("isFromUserCenter",true);
                startActivity(intent);
                // Finishing here keeps this screen out of the back stack once the user moves to
                // registration or another login style.
                finish();
                break;
            case R.id.login_select_login:
                startFingerprintLogin();
                break;
            case R.id.login_select_login_style:
                intent = new Intent(context, NewLoginSelectActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The checks run in a fixed order and the first one that fails shows its message and stops.
     * When all pass, an existing usable key goes straight to the dialog. Otherwise a key is
     * created and checked again, and a failed creation or a failed second check shows the same
     * mismatch toast.
     */
    private void startFingerprintLogin() {
        if (!FingerprintPrefs.isFingerprintEnabled(this)) {
            showFingerprintDisabledDialog();
        }else if(!fingerprintManager.isHardwareDetected()){
            ToastUtils.showToast(this,"手机不支持指纹识别");
        } else if (!keyguardManager.isKeyguardSecure()) {
            ToastUtils.showToast(this,"请设置手机锁");
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            ToastUtils.showToast(this,"请注册指纹锁");
        } else if (isFingerprintKeyValid()) {
            fingerprintDialog.setStage(1);
            fingerprintDialog.setCryptoObject(new FingerprintManagerCompat.CryptoObject(signature));
            fingerprintDialog.show(getFragmentManager(), FRAGMENT_TAG);
            // Disabled while the dialog is up, so repeated taps cannot open it again;
            // onFingerprintEnabled(true) turns it back on.
            loginButton.setEnabled(false);
        } else if (createFingerprintKey()) {
            if (isFingerprintKeyValid()) {
                fingerprintDialog.setStage(1);
                fingerprintDialog.setCryptoObject(new FingerprintManagerCompat.CryptoObject(signature));
                fingerprintDialog.show(getFragmentManager(), FRAGMENT_TAG);
                loginButton.setEnabled(false);
            } else {
                ToastUtils.showToast(context,"账号与指纹不匹配");
            }
        } else {
            ToastUtils.showToast(context,"账号与指纹不匹配");
        }

    }

    // Generates a signing key pair that can only be used after user authentication
    private boolean createFingerprintKey() {
        // Only InvalidAlgorithmParameterException clears this flag and reports failure.
        boolean keyCreated = true;
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = new FingerprintKeyHelper().getKeyPairGenerator();

            // The alias must match the one isFingerprintKeyValid reads. The spec allows signing
            // only, with SHA-256 or SHA-512 digests and RSA-PSS padding, and requires user
            // authentication, so the key can sign only after a fingerprint check.
            keyPairGenerator.initialize(
                    new KeyGenParameterSpec.Builder("com.dorletec.ttmall.fingerprint_authentication_key", KeyProperties.PURPOSE_SIGN)
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS).setUserAuthenticationRequired(true).build());
            // The returned pair is discarded; the key is kept only in the key store under the
            // alias.
            keyPairGenerator.generateKeyPair();
        } catch (InvalidAlgorithmParameterException ipe) {
            keyCreated = false;
        }

        return keyCreated;
    }


    private void showFingerprintDisabledDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the confirm button is the only way to close it.
        builder.setCancelable(false);
        builder.setMessage("请添加指纹后重新登录，或切换方式登录后，进入指纹管理关闭指纹登录");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true only when the store loads, the key is read and initSign succeeds. Any exception
     * in those steps is swallowed and gives false, which startFingerprintLogin treats as a cue to
     * create the key.
     */
    private boolean isFingerprintKeyValid() {
        boolean keyInvalidated = false;
        try {
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey("com.dorletec.ttmall.fingerprint_authentication_key", null);

            // This initialized signature is what the dialog later receives inside its
            // CryptoObject.
            signature.initSign(key);
            keyInvalidated = true;
        } catch (Exception e) {
        }
        return keyInvalidated;
    }

    @Override
    public void onFingerprintResult(boolean authenticated) {
        // Does nothing, with no message, unless authentication succeeded and an access token is
        // cached.
        if (authenticated && CommonUtils.isNotEmpty(AppCache.accessToken)) {
            ApiClient.getService().fingerprintLogin(AppCache.extraToken).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // A null body is ignored without feedback.
                    if(response.body() != null){
                        try {
                            // Only code 1100 stores the parsed user in AppCache, caches and saves
                            // it, and closes the screen. Other codes leave the screen as it is.
                            if(response.body().getInt("code") == 1100){
                                AppCache.user = new Gson().fromJson(response.body().getJSONObject("data").toString(), UserBean.class);
                                UserStorage.cacheUser(context,AppCache.user);
                                UserStorage.saveUser(context,AppCache.user);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    ToastUtils.showToast(context,"网络连接失败，请稍后重试");
                }
            });


        }
    }

    @Override
    public void onFingerprintEnabled(Boolean valid) {
        // The Boolean can be null; only a non-null true re-enables the button.
        if (valid != null && valid) {
            loginButton.setEnabled(true);
        }
    }

}
