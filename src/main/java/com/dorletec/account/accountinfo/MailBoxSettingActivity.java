/*
 * Lets the user bind an email address in two steps that share one layout: step one takes the
 * address, and step two takes the verification code. Text watchers copy each input into a field
 * and enable and recolor the matching button. Clicks pass those cached values to
 * AccountInfoPresenter. The setEmailCodeSent callback from the EmailView contract starts the
 * resend countdown and, on a first send only, hides step one and shows step two. The countdown
 * timer is released in onDestroy.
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
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Description: 设置邮箱
 */

public class MailBoxSettingActivity extends BaseActivity implements View.OnClickListener, AccountInfoContract.EmailView{

    private EditText mailInput;
    private EditText vcodeInput;
    private TextView getVcodeButton;
    private ImageView backButton;
    private TextView nextButton;
    private TextView submitButton;

    private String inputMail;
    private String inputVcode;

    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;

    private GradientBackground buttonBackground;
    private AccountInfoPresenter presenter;

    private CodeCountDownTimer countdownView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_setting);
        // This activity is handed to the presenter as its EmailView, so results come back through
        // setEmailCodeSent and getActivity.
        presenter = new AccountInfoPresenter(this);

        initViews();
        // Both action buttons start with the pale background (0xFFFDDEDE) used for empty input;
        // the text watchers switch it to 0xFFE32525 once text is present.
        setButtonColor(0xFFFDDEDE, nextButton);
        setButtonColor(0xFFFDDEDE, submitButton);
        bindListeners();
    }

    /**
     * Must run after setContentView, because findViewById searches that layout, and before
     * setButtonColor and bindListeners, which use the fields filled here.
     */
    public void initViews() {
        /* status bar*/
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        TextView title = (TextView) findViewById(R.id.tv_header_title);
        title.setText("设置邮箱");

        backButton = (ImageView) findViewById(R.id.iv_header_back);
        stepOneLayout = (LinearLayout) findViewById(R.id.ll_mail_step1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.ll_mail_step2);

        mailInput = (EditText) findViewById(R.id.et_input_mail);
        nextButton = (TextView) findViewById(R.id.tv_mail_next);

        vcodeInput = (EditText) findViewById(R.id.et_mail_vcode);
        getVcodeButton = (TextView) findViewById(R.id.tv_mail_get_vcode);

        // The countdown is tied to the step-two get-code button; setEmailCodeSent starts it and
        // onDestroy releases it.
        countdownView = new CodeCountDownTimer.CodeCountDownTimerBuilder().setButton(getVcodeButton).build();

        submitButton = (TextView) findViewById(R.id.tv_mail_submit);

    }

    /**
     * Builds a background with radius 3 for the given button, applies it, and releases it at once,
     * so buttonBackground is back to null after every call even though the watchers call this on
     * each keystroke.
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
        nextButton.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Caches the address in inputMail on each change because onClick reads the field, not the
        // EditText. Empty text disables Next with the pale color; any other text enables it with
        // the active color.
        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                inputMail = charSequence.toString();
                if (EmptyCheck.isEmpty(inputMail)) {
                    nextButton.setEnabled(false);
                    setButtonColor(0xFFFDDEDE, nextButton);
                } else {
                    nextButton.setEnabled(true);
                    setButtonColor(0xFFE32525, nextButton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same gating for the code field: inputVcode is cached, and submit is enabled only while
        // it is non-empty.
        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                inputVcode = charSequence.toString();
                if (EmptyCheck.isEmpty(inputVcode)) {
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

    /**
     * Next and get-code both send a code for the cached inputMail. The flag is false for the first
     * send and true for a resend, matching the isResend parameter of setEmailCodeSent. inputMail
     * stays null until the first text change, and no address format check is made here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {
            // 返回箭头
            finish();
        } else if (view.getId() == R.id.tv_mail_next) {
            // 下一步
            presenter.sendEmailCode(inputMail, false);
        } else if (view.getId() == R.id.tv_mail_get_vcode) {
            // 点击获取验证码
            presenter.sendEmailCode(inputMail, true);
        } else if (view.getId() == R.id.tv_mail_submit) {
            // 提交绑定
            presenter.bindEmail(inputMail, inputVcode);
        }
    }

    // 后台成功发送验证码后, 跳转到下一页
    @Override
    public void setEmailCodeSent(boolean isResend) {
        // The countdown restarts on every send. Only a first send (isResend false) swaps the
        // layouts, so a resend leaves step two in place.
        countdownView.start();
        if (!isResend) {
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is released and its reference cleared so it does not outlive the activity.
        if (null != countdownView) {
            countdownView.release();
            countdownView = null;
        }
        // setButtonColor already nulls buttonBackground after each use, so this branch normally
        // finds nothing.
        if (null != buttonBackground) {
            buttonBackground.release();
            buttonBackground = null;
        }
    }

    /**
     * Returns this activity as the RxAppCompatActivity that the view contract asks for.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
