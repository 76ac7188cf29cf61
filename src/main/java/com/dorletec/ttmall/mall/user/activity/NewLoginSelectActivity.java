/*
 * Shows the login choices (back, register, WeChat authorization, phone login and fingerprint
 * login) and routes each tap in onClick either to another screen or to a WeChat SDK auth request.
 * It reads the last login name from the "loginInfo" preferences and looks up that name's stored
 * fingerprint flag, both to decide whether the fingerprint option is visible and again when it is
 * tapped. onResume closes this screen once an access token is cached, and also closes any
 * QuickLogin or WXBindPhoneActivity still held in the app's activity list. When opened with
 * from_pwd_manager set, leaving through either back path starts MainActivity first.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.account.login.LoginActivity;
import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.common.bean.FingerprintBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewLoginSelectActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView registerText;
    private LinearLayout wechatLoginLayout;
    private TextView phoneLoginText;
    private Activity hostActivity;
    /**
     * Read once from the launching intent; both the title back button and the hardware back key
     * check it.
     */
    private boolean fromPwdManager;
    private SharedPreferences loginPrefs;
    private TextView fingerprintLoginText;
    private LinearLayout fingerprintLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_select);
        // Adds this screen to the app-wide list that onResume walks to close other login screens.
        TTApp.getInstance().addActivity(this);
        hostActivity = this;
        fromPwdManager = getIntent().getBooleanExtra("from_pwd_manager",false);
        loginPrefs = getSharedPreferences("loginInfo",MODE_PRIVATE);
        bindViews();
        // Must run after bindViews, since it sets fingerprintLayout's visibility, and after
        // loginPrefs is assigned.
        initFingerprintState();
        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_back);
        registerText = (TextView) findViewById(R.id.tv_go_register);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.ll_wechat_login);
        phoneLoginText = (TextView) findViewById(R.id.tv_phoneNum_login);
        fingerprintLoginText = (TextView) findViewById(R.id.tv_fingerprint_login);
        fingerprintLayout = (LinearLayout) findViewById(R.id.ll_fingerprint_layout);
    }

    /**
     * The option is visible only when the device supports fingerprints and the stored flag for the
     * saved login name is true. A missing bean or a null value counts as off: for example, no bean
     * stored for the name gives mOpenFinger false and the layout INVISIBLE. INVISIBLE, unlike
     * GONE, keeps the layout's space.
     */
    private void initFingerprintState() {
        String loginName = loginPrefs.getString("loginName", "");
        FingerprintBean mFingerprintBean = FingerprintPrefs.getObject(hostActivity, "com.dorletec.ttmall.fingerprint_sp_name", loginName, FingerprintBean.class);
        boolean mOpenFinger = false;
        if (mFingerprintBean != null) {
            // The bean is looked up by the login name, and then that same name is used to read its
            // flag.
            Boolean mIsOpen = mFingerprintBean.getValue(loginName);
            if (mIsOpen != null) {
                mOpenFinger = mIsOpen;
            }
        }
        if (FingerprintPrefs.isFingerprintSupported(hostActivity)){
            if (mOpenFinger){
                fingerprintLayout.setVisibility(View.VISIBLE);
            }else{
                fingerprintLayout.setVisibility(View.INVISIBLE);
            }
        }else{
            fingerprintLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        phoneLoginText.setOnClickListener(this);
        fingerprintLoginText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                if(fromPwdManager){
                    startActivity(new Intent(hostActivity,MainActivity.class));
                }
                this.finish();
                break;
            case R.id.tv_go_register:
                startActivity(new Intent(hostActivity,NewRegisterActivity.class));
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "LoginActivity");
                MobclickAgent.onEvent(hostActivity, "register_from", params);
                break;
            case R.id.ll_wechat_login:
                // Returns before the option is disabled, so it stays tappable when WeChat is
                // missing or outdated.
                if(!checkWeChatAvailable()){
                    return;
                }
                // Disabled so repeated taps can't send several auth requests; onResume enables it
                // again when the user comes back.
                wechatLoginLayout.setEnabled(false);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "ttmall_wechat_login";
                WxApiChecker.wxApi.sendReq(req);
                break;
            case R.id.tv_phoneNum_login:
                startActivity(new Intent(hostActivity,LoginActivity.class));
                break;
            case R.id.tv_fingerprint_login:
                // Reads the flag again at tap time instead of reusing the result from onCreate.
                final String mAccountFingerprint = loginPrefs.getString("loginName", "");
                FingerprintBean mLoginFingerBean = FingerprintPrefs.getObject(this, "com.dorletec.ttmall.fingerprint_sp_name", mAccountFingerprint, FingerprintBean.class);
                boolean mLoginFingerOpen = false;
                if (mLoginFingerBean != null) {
                    Boolean mIsOpen = mLoginFingerBean.getValue(mAccountFingerprint);
                    if (mIsOpen != null) {
                        mLoginFingerOpen = mIsOpen;
                    }
                }
                // Only an enabled flag leads to LoginSelect and closes this screen; otherwise a
                // toast asks the user to log in with a password and turn fingerprint login on.
                if (mLoginFingerOpen) {
                    startActivity(new Intent(this,LoginSelect.class));
                    this.finish();
                }else {
                    ToastUtils.showToast(this,"请密码登录后开启指纹登录");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(hostActivity);
        // Lets the WeChat option be tapped again after returning from an auth attempt that did not
        // log in.
        if (wechatLoginLayout!=null) {
            wechatLoginLayout.setEnabled(true);
        }
        // A cached token means login finished elsewhere, so this screen closes itself; the loop
        // below still runs.
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            finish();
        }
        List<WeakReference<Activity>> activityList = TTApp.getInstance().activityList;
        if(activityList!=null && activityList.size()>0){
            // Entries whose activity has been collected give null from get(), which matches
            // neither instanceof check and is skipped.
            for(WeakReference<Activity> ref:activityList){
                if(ref == null) continue;
                Activity act = ref.get();
                if(act instanceof QuickLogin){
                    ((QuickLogin)act).finish();
                }else if(act instanceof WXBindPhoneActivity){
                    ((WXBindPhoneActivity)act).finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(hostActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same handling as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fromPwdManager){
                startActivity(new Intent(hostActivity,MainActivity.class));
            }
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查微信是否可用
     *
     * @return true 可用， false 不可用
     */
    private boolean checkWeChatAvailable() {
        // Checks run in order: first that WeChat is installed, then that its supported API level
        // is at least 570425345. Each failed check shows its own toast and returns false.
        if (!WxApiChecker.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(hostActivity, "请先安装微信应用");
            return false;
        }else if (WxApiChecker.wxApi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.showToast(hostActivity, "请先更新微信应用");
            return false;
        }
        return true;
    }
}
