/*
 * Entry screen offering WeChat authorisation, phone login, registration and, when enabled for the
 * stored account, fingerprint login. onCreate looks up the views, styles the two main buttons and
 * decides whether the fingerprint row shows, then attaches the click handlers. Phone login and
 * registration open a screen on top of this one. Each time this screen resumes, it closes if
 * AppCache holds an access token; otherwise it re-enables the WeChat button that a click disabled.
 */
package com.dorletec.account.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorletec.account.R;
import com.dorletec.account.fingerprint.FingerprintLoginActivity;
import com.dorletec.account.register.RegisterActivity;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.utils.SecurityUtil;
import com.dorletec.common.utils.WxApiChecker;

@Route(path = "/account/LoginSelectActivity")
public class LoginSelectActivity extends BaseActivity implements View.OnClickListener {

    //头部控件
    private ImageView backButton;
    private TextView titleText;
    private FrameLayout rightLayout;
    private ImageView rightIcon;
    private TextView rightText;

    private LinearLayout wechatLoginLayout;
    /**
     * Both style fields are released right after being applied in initUi. onDestroy releases them
     * again and clears them if they are still set.
     */
    private GradientBackground wechatButtonStyle;

    private TextView phoneLoginText;
    private GradientBackground phoneButtonStyle;

    /**
     * The same object as this activity; used for the WeChat availability check.
     */
    private Context mContext;
    private TextView fingerprintLoginText;
    private LinearLayout fingerprintLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        mContext = this;
        initViews();
        initUi();
        bindListeners();
    }

    //初始化控件
    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        backButton = findViewById(R.id.iv_header_back);
        titleText = findViewById(R.id.tv_header_title);
        rightLayout = findViewById(R.id.fl_header_right);
        rightIcon = findViewById(R.id.iv_header_right);
        rightText = findViewById(R.id.tv_header_right);

        wechatLoginLayout = findViewById(R.id.ll_wechat_login);
        phoneLoginText = findViewById(R.id.tv_phoneNum_login);
        fingerprintLayout = findViewById(R.id.ll_fingerprint_layout);
        fingerprintLoginText = findViewById(R.id.tv_fingerprint_login);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty token closes this screen, for example on return from a screen that completed
        // login. Without a token, the WeChat button is enabled again so another attempt can follow
        // an unfinished authorisation.
        if (!EmptyCheck.isEmpty(AppCache.accessToken))
            finish();
        else
            wechatLoginLayout.setEnabled(true);
    }

    private void initUi() {
        titleText.setVisibility(View.GONE);
        rightLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        // The size is in sp, the unit that the single-argument setTextSize uses.
        rightText.setTextSize(15);
        rightText.setTextColor(getResources().getColor(R.color.color_light_black));
        rightText.setText("注册");

        // Pill-shaped background with radius 100. It is applied once and then the style is
        // released.
        wechatButtonStyle = new GradientBackground.Builder()
                .setContext(this)
                .setView(wechatLoginLayout)
                .setRadius(100)
                .setBackgroundColor(-1891035)
                .build();
        wechatButtonStyle.apply();
        wechatButtonStyle.release();

        phoneButtonStyle = new GradientBackground.Builder()
                .setContext(this)
                .setView(phoneLoginText)
                .setRadius(100)
                .setBackgroundColor(Color.WHITE)
                .setStroke(-1381654,0.5f)
                .build();
        phoneButtonStyle.apply();
        phoneButtonStyle.release();

        // The fingerprint row shows only if the device has fingerprint hardware and the stored
        // fingerprint bean maps the saved account to true. A missing bean or a null entry counts
        // as false. INVISIBLE keeps the row's space in the layout.
        String account = DiskCache.getDefault(this).getAsString("userAccount");
        FingerprintBean fingerprintBean = (FingerprintBean) DiskCache.getDefault(this).getSerializable("fingerprint_sp_name");
        boolean isShow = false;
        if (fingerprintBean != null) {
            Boolean value = fingerprintBean.getValue(account);
            isShow = value != null && value;
        }
        if (SecurityUtil.isFingerprintHardwareAvailable(this)) {
            if (isShow) {
                fingerprintLayout.setVisibility(View.VISIBLE);
                // Only in this branch does this activity become the click listener for the
                // fingerprint text.
                fingerprintLoginText.setOnClickListener(this);
            } else {
                fingerprintLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            fingerprintLayout.setVisibility(View.INVISIBLE);
        }

    }

    //绑定监听器
    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);

        wechatLoginLayout.setOnClickListener(this);
        phoneLoginText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(wechatButtonStyle != null){
            wechatButtonStyle.release();
            wechatButtonStyle = null;
        }

        if(phoneButtonStyle != null){
            phoneButtonStyle.release();
            phoneButtonStyle = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {//返回
            finish();
        } else if (view.getId() == R.id.tv_header_right) {//注册
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (view.getId() == R.id.ll_wechat_login) {//微信登录
            // When WeChat is not available, the tap does nothing and shows no message.
            if(WxApiChecker.isWxAvailable(mContext)){
                // Disabled so repeated taps do not send more authorisation requests; onResume
                // enables it again when no token has arrived.
                wechatLoginLayout.setEnabled(false);
                SendAuth.Req req = new SendAuth.Req();
                // The request asks for the snsapi_userinfo scope and carries a fixed state string.
                req.scope = "snsapi_userinfo";
                req.state = "ttmall_wechat_login";
                WxApiChecker.wxApi.sendReq(req);
            }
        } else if (view.getId() == R.id.tv_phoneNum_login) {//手机号登录
            startActivity(new Intent(this, LoginActivity.class));
        } else if (view.getId() == R.id.tv_fingerprint_login) {
            // Unlike register and phone login, the fingerprint path finishes this screen instead
            // of leaving it underneath.
            startActivity(new Intent(this, FingerprintLoginActivity.class));
            finish();
        }
    }
}
