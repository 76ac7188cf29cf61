/*
 * Registration screen with phone, verification-code and password inputs. Three text watchers and
 * the protocol checkbox keep the register button enabled only while all three texts are non-empty
 * and the protocol is checked. Clicks validate the phone and password and call RegisterPresenter.
 * The presenter reports back through the view methods: starting the code countdown, showing result
 * dialogs, or showing the success panel, which after two seconds returns to LoginSelectActivity.
 * onCreate needs its order: views must be found before the timer and listeners are set up.
 */
package com.dorletec.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.account.R;
import com.dorletec.account.login.LoginSelectActivity;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

@Route(path = "/account/RegisterActivity")
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterContract.RegisterContractView {

    private ImageView backButton;
    private TextView titleView;
    private EditText phoneEdit,vcodeEdit,pwdEdit;
    private TextView getCodeButton,registerButton,protocolTextView;
    private ImageView protocolCheckIcon,pwdEyeButton;

    private int pwdVisibleState  = 1;//是否可见密码 1--不可见 2-可见
    /**
     * Starts at 1, so the button can become enabled without the user touching the checkbox.
     */
    private int protocolChecked = 1;//是否阅读通讯协议,1已读，2未读
    private CodeCountDownTimer countdownView;
    private LinearLayout successLayout;
    private ScrollView scrollView;

    private GradientBackground buttonStyle;
    /**
     * Each value is updated by its field's watcher and stays null until that field is first
     * edited; the enable rule reads all three.
     */
    private String vcodeText,passwordText,phoneText;
    private RegisterPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        // The view fields must be assigned before initTitleAndTimer and bindListeners use them.
        initViews();

        initTitleAndTimer();

        bindListeners();

        presenter = new RegisterPresenter(this);
    }

    public void initViews(){
        DisplayUtils.setStatusBarLayout(this,findViewById(R.id.top_status_bar));

        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        getCodeButton = (TextView) findViewById(R.id.tv_get_vcode);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        pwdEyeButton = (ImageView) findViewById(R.id.iv_pwd_eye);
        registerButton = (TextView) findViewById(R.id.tv_register);
        protocolCheckIcon = (ImageView) findViewById(R.id.iv_user_protocol);
        protocolTextView = (TextView) findViewById(R.id.tv_user_protocol);
        successLayout = (LinearLayout) findViewById(R.id.ll_register_success);
        scrollView = (ScrollView) findViewById(R.id.scroll_register);
    }

    private void initTitleAndTimer(){
        titleView.setText("注册");

        // The countdown timer drives getCodeButton's text and colour; startCountdown starts it
        // when the presenter reports the code was sent.
        countdownView = new CodeCountDownTimer
                .CodeCountDownTimerBuilder()
                .setButton(getCodeButton)
                .setInitialText(R.string.send_code)
                .setFinishedText(R.string.send_again)
                .setFinishedTextColor(0xFFFFFFFF)
                .setTickingTextColor(0xFF969696)
                .build();

        // The button starts disabled because all three texts are still empty.
        updateRegisterButton(0xFFFDDEDE, false);

    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        pwdEyeButton.setOnClickListener(this);
        protocolCheckIcon.setOnClickListener(this);
        protocolTextView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // All three watchers apply the same enable rule after storing their own text, so a change
        // to the rule must be made in each of them and in the protocol click branch.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneText = s.toString();

                // While the protocol is unchecked, typing never enables the button.
                if (protocolChecked == 1){
                    if (EmptyCheck.isEmpty(vcodeText) || EmptyCheck.isEmpty(passwordText) || EmptyCheck.isEmpty(phoneText)){
                        updateRegisterButton(0xFFFDDEDE, false);
                        return;
                    }

                    updateRegisterButton(0xFFE32525, true);
                }else{
                    updateRegisterButton(0xFFFDDEDE, false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vcodeText = s.toString();
                if (protocolChecked == 1){
                    if (EmptyCheck.isEmpty(vcodeText) || EmptyCheck.isEmpty(passwordText) || EmptyCheck.isEmpty(phoneText)){
                        updateRegisterButton(0xFFFDDEDE, false);
                        return;
                    }

                    updateRegisterButton(0xFFE32525, true);
                }else{
                    updateRegisterButton(0xFFFDDEDE, false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordText = s.toString();

                if (protocolChecked == 1){
                    if (EmptyCheck.isEmpty(vcodeText) || EmptyCheck.isEmpty(passwordText) || EmptyCheck.isEmpty(phoneText)){
                        updateRegisterButton(0xFFFDDEDE, false);
                        return;
                    }

                    updateRegisterButton(0xFFE32525, true);
                }else{
                    updateRegisterButton(0xFFFDDEDE, false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


    }

    /**
     * A new GradientBackground is built, applied and released on every call, so buttonStyle is
     * always null again when this returns.
     */
    private void updateRegisterButton(@ColorInt int backgroundColor, boolean isClickable){
        buttonStyle = new GradientBackground
                .Builder()
                .setContext(this)
                .setView(registerButton)
                .setRadius(3f)
                .setBackgroundColor(backgroundColor)
                .build();

        buttonStyle.apply();

        buttonStyle.release();//release immediately
        buttonStyle = null;

        // The button's enabled state also gates the register click branch in onClick.
        registerButton.setEnabled(isClickable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the timer and clearing the field stops it from touching the view after
        // destruction and makes startCountdown a no-op.
        if (countdownView != null){
            countdownView.release();
            countdownView = null;
        }

        if (buttonStyle != null){
            buttonStyle.release();
            buttonStyle = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back){//返回
            finish();
        }else if (v.getId() == R.id.tv_get_vcode){//验证码

            // Spaces are removed before validation, so "138 0000 0000" is checked as
            // "13800000000".
            String phoneNum = phoneEdit.getText().toString().replace(" ","");

            if (EmptyCheck.isEmpty(phoneNum)){
                ToastUtils.showToast(this, "请输入手机号");
            }else if (ValidateUtils.isMobileNumber(phoneNum)){

                presenter.sendVcode(phoneNum);
            }else{
                ToastUtils.showToast(this, "手机号格式错误");
            }

        }else if (v.getId() == R.id.tv_register) {//注册

            String phoneNum = phoneEdit.getText().toString().replace(" ","");
            String vcode = vcodeEdit.getText().toString().replace(" ","");
            String password = pwdEdit.getText().toString().replace(" ","");

            // Only the phone and password formats are checked here; the code field is covered only
            // by the button rule that its raw text be non-empty.
            if (ValidateUtils.isMobileNumber(phoneNum) && ValidateUtils.isValidPassword(password)){

                presenter.register(phoneNum,vcode,password);

            }else if (!ValidateUtils.isMobileNumber(phoneNum)){

                ToastUtils.showToast(this,"手机号格式错误");

            }else{

                ToastUtils.showToast(this,"密码为6-15位字母或数字组合，请重新输入");

            }

        }else if (v.getId() == R.id.iv_user_protocol){//协议

            // Unchecking disables the button at once; re-checking recomputes the state from the
            // cached texts.
            if (protocolChecked == 1){
                protocolCheckIcon.setImageResource(R.mipmap.icon_unselect);
                protocolChecked = 2;
                updateRegisterButton(0xFFFDDEDE, false);
            }else{
                protocolCheckIcon.setImageResource(R.mipmap.icon_selected);
                protocolChecked = 1;

                if (EmptyCheck.isEmpty(vcodeText) || EmptyCheck.isEmpty(passwordText) || EmptyCheck.isEmpty(phoneText)){
                    updateRegisterButton(0xFFFDDEDE, false);
                }else{
                    updateRegisterButton(0xFFE32525, true);
                }

            }

        }else if (v.getId() == R.id.tv_user_protocol){//查看通讯协议

            ARouter.getInstance().build("/common/TopicsActivity")
                    .withString("topicsUrl", "https://m.store.example/v/auth/regist/agreement")
                    .navigation();

        }else if (v.getId() == R.id.iv_pwd_eye){//查看密码

            // Changing the transformation method moves the cursor, so setSelection puts it back at
            // the end of the text.
            if (pwdVisibleState == 1){
                pwdEyeButton.setImageResource(R.mipmap.icon_eye_open);
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEdit.setSelection(pwdEdit.getText() != null ? pwdEdit.getText().toString().length() : 0);
                pwdVisibleState = 2;
            }else{
                pwdEyeButton.setImageResource(R.mipmap.icon_eye_close);
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEdit.setSelection(pwdEdit.getText() != null ? pwdEdit.getText().toString().length() : 0);
                pwdVisibleState = 1;
            }

        }
    }

    @Override
    public void startCountdown() {
        // The timer is null after onDestroy, so a reply arriving late does not restart it.
        if (countdownView != null){
            countdownView.start();
        }
    }

    @Override
    public void showRegisterResult(boolean isRegister) {

        // true shows a dialog whose button also closes this screen; false shows a dialog that only
        // dismisses itself so the user can retry.
        if (isRegister){
            DialogHelper.getInstance().showDismissableDialog(
                    this,
                    getResources().getString(R.string.register_result),
                    "去登录",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().dismissDialog(RegisterActivity.this);
                            finish();
                        }
                    }
            );

        }else{
            DialogHelper.getInstance().showDismissableDialog(
                    this,
                    getResources().getString(R.string.code_error),
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().dismissDialog(RegisterActivity.this);
                        }
                    }
            );
        }

    }

    @Override
    public void showRegisterSuccess() {
        successLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        // After 2000 ms, opens LoginSelectActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
        // screen.
        successLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RegisterActivity.this, LoginSelectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        },2000);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
