/*
 * Changes the bound phone number in two steps: step one takes a number and requests a code, and
 * step two takes the code and a password and submits all three. Text watchers gate the buttons.
 * The send button needs a non-empty number, and submit needs both code and password non-empty,
 * which the code and password watchers check through the shared vcode and password fields. Clicks
 * check inputs with ValidateUtils before calling AccountInfoPresenter. The setPhoneCodeSent
 * callback starts the countdown and, on a first send, moves to step two. The timer and background
 * are released in onDestroy.
 */
package com.dorletec.account.accountinfo;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Description:
 * 修改绑定手机
 */

public class PhoneSettingActivity extends BaseActivity implements View.OnClickListener, AccountInfoContract.PhoneView {

    private EditText phoneInput;
    private EditText vcodeInput;
    private EditText passwordInput;
    private TextView sendVcodeButton;
    private TextView getVcodeButton;
    private TextView submitButton;
    private ImageView backButton;

    private String phoneNumber;
    private String vcode;
    private String password;

    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;

    private GradientBackground buttonBackground;
    private CodeCountDownTimer countdownView;
    private AccountInfoPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_setting);
        // This activity is handed to the presenter as its PhoneView, so results come back through
        // setPhoneCodeSent.
        presenter = new AccountInfoPresenter(this);

        initViews();
        // The step-one send button and the step-two submit button start with the pale empty-input
        // color until the watchers see text.
        setButtonColor(0xFFFDDEDE, sendVcodeButton);
        setButtonColor(0xFFFDDEDE, submitButton);
        bindListeners();
    }

    public void initViews() {
        /* status bar*/
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        backButton = (ImageView) findViewById(R.id.iv_header_back);

        TextView title = (TextView) findViewById(R.id.tv_header_title);
        title.setText("设置手机号");

        stepOneLayout = (LinearLayout) findViewById(R.id.ll_phone_setting_step1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.ll_phone_setting_step2);

        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        sendVcodeButton = (TextView) findViewById(R.id.tv_send_vcode);

        vcodeInput = (EditText) findViewById(R.id.et_input_vcode);
        getVcodeButton = (TextView) findViewById(R.id.tv_phone_setting_get_vcode);

        // The countdown is bound to the step-two resend button, not to the step-one send button,
        // so it only shows once the user is on step two.
        countdownView = new CodeCountDownTimer.CodeCountDownTimerBuilder().setButton(getVcodeButton).build();

        passwordInput = (EditText) findViewById(R.id.et_newpwd);
        submitButton = (TextView) findViewById(R.id.tv_modify_phone_submit);

    }

    /**
     * Applies a radius-3 background in the given color and then releases it, leaving
     * buttonBackground null between calls.
     */
    private void setButtonColor(@ColorInt int color, TextView button) {
        buttonBackground = new GradientBackground.Builder().setContext(this)
                .setView(button)
                .setRadius(3)
                .setBackgroundColor(color)
                .build();
        buttonBackground.apply();
        buttonBackground.release();
        buttonBackground = null;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        sendVcodeButton.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Unlike the other watchers, this one does not cache the text; onClick reads and trims the
        // number from the field itself. Non-empty text enables send with the active color, and
        // empty text disables it.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (EmptyCheck.isEmpty(charSequence)) {
                    sendVcodeButton.setEnabled(false);
                    setButtonColor(0xFFFDDEDE, sendVcodeButton);
                } else {
                    sendVcodeButton.setEnabled(true);
                    setButtonColor(0xFFE32525, sendVcodeButton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the code and re-checks both fields. For example, code "1234" with an empty
        // password still leaves submit disabled.
        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                vcode = charSequence.toString();
                if (EmptyCheck.isEmpty(vcode) || EmptyCheck.isEmpty(password)) {
                    submitButton.setEnabled(false);
                    setButtonColor(0xFFFDDEDE, submitButton);
                } else {
                    submitButton.setEnabled(true);
                    setButtonColor(0xFFE32525, submitButton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Mirror of the code watcher: whichever field changes last, submit turns on only when
        // vcode and password are both non-empty, so the two conditions must stay identical.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password = charSequence.toString();
                if (EmptyCheck.isEmpty(vcode) || EmptyCheck.isEmpty(password)) {
                    submitButton.setEnabled(false);
                    setButtonColor(0xFFFDDEDE, submitButton);
                } else {
                    submitButton.setEnabled(true);
                    setButtonColor(0xFFE32525, submitButton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // A disabled button delivers no click, so the watchers' enabled state is the only check
        // that the code is non-empty.
        if (v.getId() == R.id.iv_header_back) {
            // 返回按钮
            finish();
        } else if (v.getId() == R.id.tv_send_vcode) {
            // 第一步: 发送验证码
            phoneNumber = phoneInput.getText().toString().trim();
            // phoneNumber is stored before this check, and the resend branch below reuses it
            // without validating again; step two is only reached after a send succeeds.
            if (ValidateUtils.isMobileNumber(phoneNumber)) {
                presenter.sendPhoneCode(phoneNumber, false);
            } else {
                ToastUtils.showToast(this, "请输入正确的手机号");
            }
        } else if (v.getId() == R.id.tv_phone_setting_get_vcode) {
            // 第二步: 重新获取验证码
            presenter.sendPhoneCode(phoneNumber, true);
        } else if (v.getId() == R.id.tv_modify_phone_submit) {
            // 第二步: 提交修改的手机号
            if (ValidateUtils.isValidPassword(password)) {
                // Only the password format is validated here; the number was validated in step
                // one, and the code's presence is enforced by the button state.
                presenter.resetPassword(phoneNumber, vcode, password);
            } else {
                // The warning text comes from the string resource input_pwd.
                ToastUtils.showToast(this, getResources().getString(R.string.input_pwd));
            }
        }
    }

    // 后台成功发送验证码后, 跳转到下一页
    @Override
    public void setPhoneCodeSent(boolean isResend) {
        // The countdown starts for both first sends and resends; only a first send (isResend
        // false) hides step one and shows step two.
        countdownView.start();
        if (!isResend) {
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // buttonBackground is normally already null after setButtonColor; the countdown timer is
        // the reference that actually needs releasing.
        if (null != buttonBackground) {
            buttonBackground.release();
            buttonBackground = null;
        }
        if (null != countdownView) {
            countdownView.release();
            countdownView = null;
        }
    }

    /**
     * Returns this activity as the RxAppCompatActivity that the view contract requires.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
