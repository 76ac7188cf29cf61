/*
 * Screen that links a phone number in two steps: the user enters a phone number, the presenter
 * asks the server for an SMS code, and on success the screen swaps to the code step and starts a
 * resend countdown. The finish button either logs in with the WX code passed in the intent or
 * binds the phone, chosen by the quickLogin extra. Which step is showing is recorded only in the
 * two step layouts' visibility, and back handling reads it to go back a step or to clear session
 * data and close.
 */
package com.dorletec.account.wxbind;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.account.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 微信绑定手机
 */
@Route(path = "/account/WXBindActivity")
public class WXBindActivity extends BaseActivity implements View.OnClickListener, WXBindContract.View2 {

    private ImageView backButton;
    private TextView nextButton, timerText, finishButton;
    private EditText phoneEdit, codeEdit;
    private TextView sendPhoneText;
    private LinearLayout phoneStepLayout, codeStepLayout;
    /**
     * From the quickLogin extra, and false when the intent has no extras; it picks both the
     * request type for the code and which presenter call the finish button makes.
     */
    private boolean quickLogin;
    /**
     * Stays null when the intent carries no extras; it is only forwarded to presenter.wxLogin.
     */
    private String wxCode;
    private CodeCountDownTimer countdownTimer;
    private WXBindPresenter presenter;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            quickLogin = extras.getBoolean("quickLogin", false);
            wxCode = extras.getString("wxCode", "");
            // the OAuth code itself is not written to the log
            LogUtils.debug("微信登录code", TextUtils.isEmpty(wxCode) ? "empty" : "received");
        }

        // Views come first because the listeners attach to them, and the presenter is created
        // before any listener so a click always finds it; its constructor only asks this view for
        // its activity.
        initViews();
        presenter = new WXBindPresenter(this);
        setListeners();
    }

    public void initViews() {
        View mStatusBarView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, mStatusBarView);

        backButton = (ImageView) findViewById(R.id.iv_header_back);
        findViewById(R.id.view_title_bottom_divider).setVisibility(View.GONE);
        phoneStepLayout = (LinearLayout) findViewById(R.id.ll_wx_bind_phone_step1);
        phoneEdit = (EditText) findViewById(R.id.et_wx_bind_phone);
        nextButton = (TextView) findViewById(R.id.tv_wx_bind_phone_next);

        codeStepLayout = (LinearLayout) findViewById(R.id.ll_wx_bind_phone_step2);
        sendPhoneText = (TextView) findViewById(R.id.tv_wx_bind_phone_send_phone);
        codeEdit = (EditText) findViewById(R.id.et_wx_bind_vcode);
        timerText = (TextView) findViewById(R.id.tv_wx_bind_phone_timer);
        finishButton = (TextView) findViewById(R.id.tv_wx_bind_phone_finish);

        // The timer drives the same text view that acts as the resend button and shows the
        // send_again text when it runs out.
        countdownTimer = new CodeCountDownTimer.CodeCountDownTimerBuilder()
                .setButton(timerText)
                .setFinishedText(R.string.send_again)
                .build();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        timerText.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState(s, nextButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState(s, finishButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * An empty field disables the button and gives it the pink background; any text enables it
     * with the dark red one. Only emptiness is checked here, while the phone format is checked on
     * click.
     */
    private void updateButtonState(CharSequence s, TextView button) {
        if (TextUtils.isEmpty(s)) {
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.shape_solid_pink);
        } else {
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.shape_solid_dark_red);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            handleBack();
        } else if (v.getId() == R.id.tv_wx_bind_phone_next) {
            String phone = phoneEdit.getText().toString();
            // The format is checked before the first send; an invalid number only shows a toast
            // and the step does not change.
            if (ValidateUtils.isPhoneNumber(phone)) {
                presenter.sendVerifyCode(phone, quickLogin, false);
            } else {
                ToastUtils.showToast(mContext, "请输入正确格式的手机号");
            }
        } else if (v.getId() == R.id.tv_wx_bind_phone_timer) {
            String phone = phoneEdit.getText().toString();
            // Passing true makes showCodeSent keep the code step and only restart the countdown.
            presenter.sendVerifyCode(phone, quickLogin, true);
        } else if (v.getId() == R.id.tv_wx_bind_phone_finish) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // The same button either logs in with the stored wxCode or calls bindPhone with the
            // phone and code.
            if (quickLogin) {
                presenter.wxLogin(phone, code, wxCode);
            } else {
                presenter.bindPhone(phone, code);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the code step, back returns to the phone step. Otherwise the default back handling
        // runs before handleBack, so the cleanup below still happens on system back.
        if (codeStepLayout.getVisibility() == View.VISIBLE) {
            handleBack();
            return;
        }
        super.onBackPressed();
        handleBack();
    }

    private void handleBack() {
        // Phone step showing: leaving abandons the flow, so the in-memory token and user are
        // cleared, the stored refresh token is overwritten with a new, unset bean, and the session
        // token falls back to the cached temp token when there is one before the screen closes.
        // Any other combination of visibilities does nothing.
        if (phoneStepLayout.getVisibility() == View.VISIBLE && codeStepLayout.getVisibility() == View.GONE) {
            AppCache.accessToken = null;
            AppCache.user = null;
            //清除缓存
            RefreshTokenBean bean = new RefreshTokenBean();
            DiskCache.getDefault(mContext.getApplicationContext()).putSerializable(AppCache.refreshTokenKey, bean);
            TempTokenBean tempTokenBean = (TempTokenBean) DiskCache.getDefault(mContext.getApplicationContext()).getSerializable(AppCache.tempTokenKey);
            if (tempTokenBean != null) {
                AppCache.sessionToken = tempTokenBean.getAccesstoken();
            }
            finish();
        } else if (phoneStepLayout.getVisibility() == View.GONE && codeStepLayout.getVisibility() == View.VISIBLE) {
            phoneStepLayout.setVisibility(View.VISIBLE);
            codeStepLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCodeSent(String phone, boolean resend) {
        // Only the first send switches layouts and names the phone in the notice.
        if (!resend) {
            phoneStepLayout.setVisibility(View.GONE);
            codeStepLayout.setVisibility(View.VISIBLE);
            String s = "短信验证码已发送至" + phone;
            sendPhoneText.setText(s);
        }
        countdownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before initViews has assigned the timer.
        if (countdownTimer != null) {
            countdownTimer.release();
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
