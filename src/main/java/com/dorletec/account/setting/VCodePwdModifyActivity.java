/*
 * Screen for resetting the password with a verification code sent to the logged-in user's phone,
 * in two steps held in one layout. Step one requests a code through the presenter and starts a
 * countdown on the request button once the code is sent. On Next it asks the presenter to verify
 * the typed code, and only a successful check calls showStep2. Step two takes the new password,
 * checks its format locally, and sends it with the phone and the code saved at Next. The back
 * arrow and the hardware back key both return from step two to step one instead of closing.
 */
package com.dorletec.account.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.account.register.RegisterActivity;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.event.SuccessEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码页面
 */

public class VCodePwdModifyActivity extends BaseActivity implements View.OnClickListener, VCodeContract.VCodeView {

    private ImageView backButton;
    private TextView titleView;
    private LinearLayout step1Layout;
    private TextView phoneText;
    private EditText vcodeInput;
    private TextView getVCodeButton;
    private TextView nextButton;
    private LinearLayout step2Layout;
    private EditText newPwdInput;
    private ImageView eyeButton;
    private TextView finishButton;
    /**
     * 1 means the password is masked and 2 means it is shown; the eye button flips between them.
     */
    private int passwordVisibility = 1;
    private Context mContext;
    private CodeCountDownTimer countdownTimer;
    private VCodePresenter presenter;
    private String phone; // 获取验证码用的手机号
    /**
     * Set when Next is pressed and reused by the finish step.
     */
    private String vcode; // 验证码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcode_modify_pwd);
        mContext = this;
        // The presenter is created before the views are looked up; its constructor only calls
        // getActivity(), which returns this.
        presenter = new VCodePresenter(this);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        // 设置状态栏颜色所放的layout
        View statusLayout = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusLayout);

        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);

        // 第一步显示
        step1Layout = (LinearLayout) findViewById(R.id.ll_modify_pwd_step1);
        phoneText = (TextView) findViewById(R.id.tv_vcode_phone);
        vcodeInput = (EditText) findViewById(R.id.et_pwd_vcode);
        getVCodeButton = (TextView) findViewById(R.id.tv_pwd_get_vcode);
        nextButton = (TextView) findViewById(R.id.tv_pwd_next);

        // 第二步显示
        step2Layout = (LinearLayout) findViewById(R.id.ll_modify_pwd_step2);
        newPwdInput = (EditText) findViewById(R.id.et_input_new_pwd);
        eyeButton = (ImageView) findViewById(R.id.iv_new_pwd_eye);
        finishButton = (TextView) findViewById(R.id.tv_pwd_modify_finish);
    }

    private void initData() {
        titleView.setText("修改密码");
        // The screen always opens on step one.
        step1Layout.setVisibility(View.VISIBLE);
        step2Layout.setVisibility(View.GONE);

        UserBean user = AppCache.user;
        // Without a logged-in user or a phone number, phone stays null and the hint keeps its
        // layout text; requesting a code then only shows a toast.
        if (user != null && !EmptyCheck.isEmpty(user.getNormalphone())) {
            phone = user.getNormalphone();
            String phoneHint = "请输入" + CommonUtils.maskPhone(user.getNormalphone()) + "收到的验证码";
            phoneText.setText(phoneHint);
        }

        // The countdown is bound to the request button and started only by startCountdown, after
        // the server accepts the request.
        countdownTimer = new CodeCountDownTimer.CodeCountDownTimerBuilder().setButton(getVCodeButton).build();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        getVCodeButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);

        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled as soon as the field holds any character; a lone space enables
                // it too, although the value sent is trimmed.
                if (s == null || s.length() == 0) { // 无效
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.shape_solid_pink);
                } else { // 有效
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.shape_solid_dark_red);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The finish button follows the same rule for the new password field.
                if (s == null || s.length() == 0) {
                    finishButton.setEnabled(false);
                    finishButton.setBackgroundResource(R.drawable.shape_solid_pink);
                } else {
                    finishButton.setEnabled(true);
                    finishButton.setBackgroundResource(R.drawable.shape_solid_dark_red);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) { // 返回
            // 步骤2可以返回到步骤1或者如步骤1则关闭页面
            if (step2Layout.getVisibility() == View.VISIBLE && step1Layout.getVisibility() == View.GONE) {
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.tv_pwd_get_vcode) { // 获取验证码
            if (EmptyCheck.isEmpty(phone)) {
                ToastUtils.showToast(mContext, "手机号为空");
            } else {
                presenter.requestVCode(phone);
            }
        } else if (v.getId() == R.id.tv_pwd_next) { // 步骤1下一步，调用后台校验验证码接口，校验成功之后才跳转下一步
            // The code is trimmed and kept in the field so resetPassword can send it later.
            vcode = vcodeInput.getText().toString().trim(); // 获取输入的验证码
            presenter.verifyVCode(phone, vcode);
        } else if (v.getId() == R.id.iv_new_pwd_eye) {
            if (passwordVisibility == 1) { // 密码为不可见状态
                eyeButton.setImageResource(R.mipmap.icon_eye_open);
                newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 密码可见
                if (newPwdInput.getText() != null) {
                    // After the transformation method changes, the cursor is put back at the end
                    // of the text.
                    newPwdInput.setSelection(newPwdInput.getText().toString().length());
                } else {
                    newPwdInput.setSelection(0);
                }
                passwordVisibility = 2;
            } else {
                eyeButton.setImageResource(R.mipmap.icon_eye_close);
                newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 密码不可见
                if (newPwdInput.getText() != null) {
                    newPwdInput.setSelection(newPwdInput.getText().toString().length());
                } else {
                    newPwdInput.setSelection(0);
                }
                passwordVisibility = 1;
            }
        } else if (v.getId() == R.id.tv_pwd_modify_finish) { // 完成，开始修改密码，修改完之后需重新登录
            String newPwd = newPwdInput.getText().toString().trim(); // 获取密码
            // Only a password that passes the local format check reaches the server; the phone and
            // the saved code come from step one.
            if (ValidateUtils.isValidPassword(newPwd)) { // 格式正确才能发请求
                presenter.resetPassword(phone, vcode, newPwd);
            } else {
                ToastUtils.showToast(this, "密码格式错误");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back arrow: in step two it is
        // consumed and returns to step one, otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && step2Layout.getVisibility() == View.VISIBLE && step1Layout.getVisibility() == View.GONE) {
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startCountdown() {
        // The null check covers calls after onDestroy has released and cleared the timer.
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    @Override
    public void showPhoneNotRegistered() {
        DialogHelper.getInstance().showDismissableDialog(this, getResources().getString(R.string.phone_not_register),
                "去注册", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming closes the dialog, opens registration, finishes this screen
                        // and then posts SuccessEvent(false), unlike the true posted when a reset
                        // succeeds.
                        DialogHelper.getInstance().dismissDialog(mContext);
                        // 跳转到注册页面
                        Intent intent = new Intent(mContext, RegisterActivity.class);
                        startActivity(intent);
                        finish();
                        EventBus.getDefault().post(new SuccessEvent(false));
                    }
                });
    }

    @Override
    public void showStep2() {
        // Called by the presenter only after the code check returns 1100.
        step1Layout.setVisibility(View.GONE);
        step2Layout.setVisibility(View.VISIBLE);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        // Returns this activity, which the presenter uses for its model, toasts and navigation.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is released and set to null so that a late presenter callback cannot start it.
        if (countdownTimer != null) {
            countdownTimer.release();
            countdownTimer = null;
        }
    }
}
