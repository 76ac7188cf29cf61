/*
 * Login screen with two modes chosen by a radio group: account plus password, and phone number
 * plus SMS code. Text watchers keep a copy of the input for each mode, space out the phone number,
 * and switch the login button between its enabled and disabled colours. Clicks turn the inputs
 * into calls on LoginPresenter. The presenter answers through the LoginContract.LoginView methods:
 * starting the resend countdown, showing a picture captcha, or, on success, posting
 * LoginSuccessEvent and closing. The mode flag, the captcha flag and the cached texts are shared
 * by every watcher and handler, so the flags must change before any text is set from code.
 */
package com.dorletec.account.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.account.R;
import com.dorletec.account.forgetpwd.ForgetPwdActivity;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.event.LoginSuccessEvent;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/account/LoginActivity")
public class LoginActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LoginContract.LoginView {
    private ImageView backButton;
    private TextView titleText;

    private RadioGroup loginModeGroup;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView getVcodeButton;
    private ImageView eyeButton;

    private LinearLayout picVcodeLayout;
    private ImageView picVcodeImage;
    private EditText picVcodeEdit;
    /**
     * Latest picture-captcha text. The account and password watchers check it when deciding
     * whether to enable login.
     */
    private String picVcodeCache;

    private TextView loginButton;
    private GradientBackground loginButtonStyle;

    private TextView forgetPwdText;

    private LoginPresenter presenter;
    private CodeCountDownTimer countdownTimer;

    /**
     * Mode flag, starting in password mode. onCheckedChanged sets it before restoring text,
     * because the watchers read it to choose the cache and whether to format the input.
     */
    private boolean isAccountLogin = true;
    /**
     * Set only by showPicVcode. When true, password mode also needs the picture code before login
     * is enabled.
     */
    private boolean needPicVcode = false;

    //用户名密码输入框的内容
    private String account;
    /**
     * Per-mode copies of the first field, written in afterTextChanged: accountCache in password
     * mode, phoneCache in SMS mode. Switching modes puts the matching copy back, so each mode
     * keeps its own entry. account, by contrast, holds the field's latest text in either mode.
     */
    private String accountCache;
    private String phoneCache;
    /**
     * Text of the second field, which is the password or the SMS code depending on the mode. It is
     * emptied on every mode switch through setText("").
     */
    private String passwordCache;

    /**
     * 1 means the password is masked and the closed-eye icon is shown; 2 means the password is
     * visible. It goes back to 1 whenever password mode is selected.
     */
    private int eyeState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run first, because initUi and bindListeners use the views it looks up.
        initViews();
        initUi();
        bindListeners();

        presenter = new LoginPresenter(this);
    }

    //初始化控件
    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        backButton = findViewById(R.id.iv_header_back);
        titleText = findViewById(R.id.tv_header_title);

        loginModeGroup = findViewById(R.id.rg_login);
        accountEdit = findViewById(R.id.et_login_name);
        passwordEdit = findViewById(R.id.et_login_password);
        getVcodeButton = findViewById(R.id.tv_login_get_vcode);
        eyeButton = findViewById(R.id.iv_eye);

        picVcodeLayout = findViewById(R.id.ll_pic_vcode);
        picVcodeEdit = findViewById(R.id.et_pic_vcode);
        picVcodeImage = findViewById(R.id.iv_pic_vcode);
        loginButton = findViewById(R.id.tv_login);

        forgetPwdText = findViewById(R.id.tv_forget_pwd);
    }

    private void initUi(){
        titleText.setText("手机号登录");

        // The button starts with the value paired with the disabled state everywhere below;
        // -1891035 is the value paired with enabling.
        setLoginButtonColor(-139554);

        // The countdown is bound to the send-code button and shows send_again when it finishes. It
        // is started only through startVcodeTimer.
        countdownTimer = new CodeCountDownTimer.CodeCountDownTimerBuilder()
                .setButton(getVcodeButton)
                .setFinishedText(R.string.send_again)
                .build();
    }

    //绑定监听器
    private void bindListeners() {
        backButton.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        picVcodeImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        loginModeGroup.setOnCheckedChangeListener(this);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Updated on every change in both modes, so it always matches what the field
                // currently shows.
                account = charSequence.toString();

                // Phone-mode formatting into 3-4-4 groups. When a single character is typed and
                // the text reaches length 3 or 8, a space is appended and the cursor moves to the
                // end. Example: the third digit turns "138" into "138 ", and reaching "138 1234"
                // gives "138 1234 ". The setText call re-enters this method with count equal to
                // the whole new length, so no second space is added. Deletions (count 0) and
                // pastes (count above 1) are not reformatted.
                if(!isAccountLogin && count == 1){
                    int length = charSequence.toString().length();
                    if(length == 3 || length == 8){
                        accountEdit.setText(String.format("%s ",charSequence));
                        accountEdit.setSelection(accountEdit.getText().toString().length());
                    }
                }

                // Enable rule: in password mode with a captcha requested, the account, password
                // and picture code must all be non-empty. In every other case only the first two
                // fields are needed.
                if (needPicVcode) {
                    if (isAccountLogin) {
                        if((!EmptyCheck.isEmpty(passwordCache)) && (!EmptyCheck.isEmpty(picVcodeCache)) && (!EmptyCheck.isEmpty(charSequence))){
                            loginButton.setEnabled(true);
                            setLoginButtonColor(-1891035);
                        } else {
                            loginButton.setEnabled(false);
                            setLoginButtonColor(-139554);
                        }
                    } else {
                        if((!EmptyCheck.isEmpty(passwordCache)) && (!EmptyCheck.isEmpty(charSequence))){
                            loginButton.setEnabled(true);
                            setLoginButtonColor(-1891035);
                        } else {
                            loginButton.setEnabled(false);
                            setLoginButtonColor(-139554);
                        }
                    }
                } else {
                    if((!EmptyCheck.isEmpty(passwordCache)) && (!EmptyCheck.isEmpty(charSequence))){
                        loginButton.setEnabled(true);
                        setLoginButtonColor(-1891035);
                    } else {
                        loginButton.setEnabled(false);
                        setLoginButtonColor(-139554);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the text in the current mode's cache. onCheckedChanged flips
                // isAccountLogin before calling setText, so restored text lands in the new mode's
                // cache, not the old one's.
                if (isAccountLogin) {
                    accountCache = editable.toString();
                } else {
                    phoneCache = editable.toString();
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same rule as the account watcher, seen from the other field: account stands for
                // the first field and the new text here for the second.
                passwordCache = charSequence.toString();
                if (needPicVcode) {
                    if (isAccountLogin) {
                        if ((!EmptyCheck.isEmpty(account)) && (!EmptyCheck.isEmpty(picVcodeCache)) && (!EmptyCheck.isEmpty(charSequence))) {
                            loginButton.setEnabled(true);
                            setLoginButtonColor(-1891035);
                        } else {
                            loginButton.setEnabled(false);
                            setLoginButtonColor(-139554);
                        }
                    } else {
                        if((!EmptyCheck.isEmpty(account)) && (!EmptyCheck.isEmpty(charSequence))){
                            loginButton.setEnabled(true);
                            setLoginButtonColor(-1891035);
                        } else {
                            loginButton.setEnabled(false);
                            setLoginButtonColor(-139554);
                        }
                    }
                } else {
                    if((!EmptyCheck.isEmpty(account)) && (!EmptyCheck.isEmpty(charSequence))){
                        loginButton.setEnabled(true);
                        setLoginButtonColor(-1891035);
                    } else {
                        loginButton.setEnabled(false);
                        setLoginButtonColor(-139554);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        picVcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Requires all three fields without checking the mode or needPicVcode.
                picVcodeCache = charSequence.toString();
                if((!EmptyCheck.isEmpty(account)) && (!EmptyCheck.isEmpty(passwordCache)) && (!EmptyCheck.isEmpty(charSequence))){
                    loginButton.setEnabled(true);
                    setLoginButtonColor(-1891035);
                } else {
                    loginButton.setEnabled(false);
                    setLoginButtonColor(-139554);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds a new GradientBackground with a 3.0 corner radius on every call, applies it to the
     * login button and releases it at once. loginButtonStyle is therefore null again whenever this
     * returns.
     */
    private void setLoginButtonColor(@ColorInt int color){
        loginButtonStyle = new GradientBackground.Builder()
                .setContext(this)
                .setView(loginButton)
                .setBackgroundColor(color)
                .setRadius(3.0F)
                .build();
        loginButtonStyle.apply();
        loginButtonStyle.release();
        loginButtonStyle = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {
            finish();
        } else if (view.getId() == R.id.tv_login_get_vcode) {
            // Reads phoneCache, the number last typed in SMS mode. An empty cache stops here with
            // a toast.
            if (EmptyCheck.isEmpty(phoneCache)) {
                ToastUtils.showToast(this, "请先输入手机号");
                return;
            }

            //去除空格
            String phone = phoneCache.trim().replace(" ", "");

            //校验手机格式
            if (ValidateUtils.isPhoneNumber(phone)) {
                presenter.sendVcode(phone);
            } else {
                ToastUtils.showToast(this, "手机号格式错误");
            }
        } else if (view.getId() == R.id.iv_eye) {//显示/隐藏密码
            // Toggles between masked and plain display. The selection is set to the text length
            // after each change, so the cursor stays at the end.
            if(eyeState == 1){
                eyeButton.setImageResource(R.mipmap.icon_eye_open);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                int length = passwordEdit.getText() != null ? passwordEdit.getText().toString().length() : 0;
                passwordEdit.setSelection(length);
                eyeState = 2;
            } else {
                eyeButton.setImageResource(R.mipmap.icon_eye_close);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                int length = passwordEdit.getText() != null ? passwordEdit.getText().toString().length() : 0;
                passwordEdit.setSelection(length);
                eyeState = 1;
            }
        } else if (view.getId() == R.id.iv_pic_vcode) {//刷新验证码
            // Asks the presenter for a new picture captcha when the image is tapped.
            presenter.refreshCaptcha();
        } else if (view.getId() == R.id.tv_login) {
            if (isAccountLogin) {//普通登录
                //去除空格
                String account = accountEdit.getText().toString().trim().replace(" ", "");
                String password = passwordEdit.getText().toString();
                String picVcode = picVcodeEdit.getText().toString();

                presenter.login(account, password, picVcode);
            } else {//手机登录
                //去除空格
                String account = phoneCache.trim().replace(" ", "");
                String vcode = passwordEdit.getText().toString().trim();

                presenter.phoneLogin(account, vcode);
            }
        } else if (view.getId() == R.id.tv_forget_pwd) {
            startActivity(new Intent(this, ForgetPwdActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Clearing the second field first fires its watcher. The watcher empties passwordCache and
        // disables the login button before the new mode is set up.
        passwordEdit.setText("");
        if (id == R.id.rb_account_login) {//密码登录
            // Set before setText so the watchers cache the restored text under the new mode and
            // skip phone formatting.
            isAccountLogin = true;
            accountEdit.setText(accountCache == null ? "" : accountCache);
            accountEdit.setSelection(accountCache == null ? 0 : accountCache.length());
            accountEdit.setHint("用户名\t手机号\t邮箱");
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            // Restoring the masking together with eyeState 1 and the closed-eye icon keeps the
            // toggle in step after SMS mode showed plain digits.
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeButton.setImageResource(R.mipmap.icon_eye_close);
            eyeState = 1;
            passwordEdit.setHint("请输入密码");
            getVcodeButton.setVisibility(View.GONE);
            eyeButton.setVisibility(View.VISIBLE);
            // The picture-code row comes back in password mode only if a captcha was requested
            // earlier.
            if (needPicVcode) {
                picVcodeLayout.setVisibility(View.VISIBLE);
            } else {
                picVcodeLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.rb_code_login) {//验证码登录
            isAccountLogin = false;
            accountEdit.setText(phoneCache == null ? "" : phoneCache);
            accountEdit.setSelection(phoneCache == null ? 0 : phoneCache.length());
            accountEdit.setHint("请输入手机号");
            accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            // SMS codes are shown unmasked and the eye toggle is hidden. The picture-code row is
            // hidden in this mode no matter what needPicVcode says.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdit.setHint("请输入验证码");
            getVcodeButton.setVisibility(View.VISIBLE);
            eyeButton.setVisibility(View.GONE);
            picVcodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void startVcodeTimer() {
        // Does nothing if the timer has not been built yet in initUi.
        if(countdownTimer != null){
            countdownTimer.start();
        }
    }

    @Override
    public void showPicVcode(boolean needPicVcode, String imageBase64) {
        this.needPicVcode = needPicVcode;
        // A false flag only records the state and leaves the row and button as they are. A true
        // flag shows the row, disables login until the watchers see every needed field filled, and
        // decodes the Base64 image into the ImageView.
        if (needPicVcode) {
            picVcodeLayout.setVisibility(View.VISIBLE);
            loginButton.setEnabled(false);
            setLoginButtonColor(-139554);

            Bitmap bitmap = ImageUtils.decodeBase64Bitmap(imageBase64);
            picVcodeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Posts LoginSuccessEvent on the default EventBus before finishing, so subscribers
        // elsewhere learn of the login.
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Usually already null, because setLoginButtonColor releases and clears its style straight
        // away.
        if(loginButtonStyle != null){
            loginButtonStyle.release();
            loginButtonStyle = null;
        }

        if(countdownTimer != null){
            // Releases the countdown built in initUi.
            countdownTimer.release();
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        // Hands the presenter this activity. It can be returned as RxAppCompatActivity through
        // BaseActivity.
        return this;
    }
}
