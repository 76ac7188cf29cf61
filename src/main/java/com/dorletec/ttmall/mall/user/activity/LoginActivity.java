/*
 * Shows the login screen and signs the user in either with account and password or with phone
 * number and SMS code, chosen by a radio group that swaps the meaning and input type of the two
 * text fields. Text watchers keep the typed values in fields and enable the login button only when
 * every required input is filled, including the picture captcha once the server asks for one. A
 * successful login call stores the returned tokens, then fetchUserInfo loads and saves the user
 * and finishes the activity with a result code. Retrofit callbacks drive every step after a click,
 * and each step shows or dismisses the shared loading dialog and reads or writes the same fields,
 * such as needCaptcha.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.ImageUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.ttmall.mall.user.bean.BeanLoginResponse;
import com.dorletec.common.user.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登陆页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private TextView registerView;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView loginButton;
    private LinearLayout codeLayout;
    private ImageView codeImage;
    private TextView forgetPwdView;
    private TextView wxView;
    private ImageView backButton;

    /**
     * Latest text of the three inputs, written by the text watchers and read by the other watchers
     * to decide whether the login button is enabled; each stays null until its field is first
     * edited.
     */
    private String usernameText;
    private String passwordText;
    private String codeText;
    /**
     * Read only by validateLogin, where a value above 2 makes the picture captcha required; it
     * starts at 0.
     */
    private int failCount = 0;
    /**
     * Set true when the account login call returns code 2141 and false on any other account login
     * answer; while true, account mode also requires the captcha field before the button is
     * enabled.
     */
    private boolean needCaptcha = false;

    private RadioGroup loginTypeGroup;//登录类型
    private boolean isAccountLogin = true;//是否是账户登录
    private TextView getCodeView;//获取验证码按钮
    private CountDownHelper sendCodeTimer;
    private ImageView eyeView;//密码可见切换
    private int eyeState = 1;//1代表密码不可见 2代表密码可见

    /**
     * Both are written by the username watcher's afterTextChanged according to isAccountLogin, so
     * each mode keeps its own typed value when the user switches tabs; savedPhone keeps the
     * inserted spaces.
     */
    private String savedAccount;//用户名登陆输入的账号记录
    private String savedPhone;//验证码登陆输入的手机号记录
    private TextView fingerView;//指纹登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The field is set before initViews because the listeners and callbacks created there use
        // it as their Context.
        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page tracking is started here and ended in onPause, so each visible period of the
        // activity counts as one page view.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(context);
    }

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        LoadingDialogUtils.show(context);
        ApiClient.getInstance().getCaptcha("").enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // The captcha arrives as a base64 image in data.imgdata; a null body or missing
                // key leaves the old image in place.
                if (response.body() != null) {
                    try {
                        Bitmap bitmap = ImageUtils.decodeBase64Bitmap(
                                response.body().getJSONObject("data").getString("imgdata"));
                        codeImage.setImageBitmap(bitmap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.login_back);
        registerView = (TextView) findViewById(R.id.textview_login_register);
        usernameInput = (EditText) findViewById(R.id.edittext_login_username);
        passwordInput = (EditText) findViewById(R.id.edittext__login_password);
        codeInput = (EditText) findViewById(R.id.edittext__login_code);
        codeLayout = (LinearLayout) findViewById(R.id.linearlayout_login_code);
        loginButton = (TextView) findViewById(R.id.textview_login_login);
        // The button starts disabled and only the text watchers below enable it once the required
        // inputs are filled.
        loginButton.setEnabled(false);
        forgetPwdView = (TextView) findViewById(R.id.textview_login_forget_pwd);
        codeImage = (ImageView) findViewById(R.id.imageview_login_code);
        wxView = (TextView) findViewById(R.id.textview_login_wx);
        fingerView = (TextView) findViewById(R.id.textview_login_finger);

        loginTypeGroup = (RadioGroup) findViewById(R.id.rg_login);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        eyeView = (ImageView) findViewById(R.id.iv_eye);
        initListeners();

    }

    private void initListeners() {
        // The countdown helper takes over getCodeView after an SMS is sent; it is cancelled in
        // onDestroy.
        sendCodeTimer = new CountDownHelper(getCodeView, R.string.send_again);
        CommonUtils.adjustKeyboard(context, findViewById(R.id.scroll_login), loginButton);

        backButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        wxView.setOnClickListener(this);
        fingerView.setOnClickListener(this);

        getCodeView.setOnClickListener(this);
        eyeView.setOnClickListener(this);

        loginTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Clearing the second field fires its watcher with empty text, which resets
                // passwordText and disables the login button, so a password is never carried over
                // as an SMS code or back.
                passwordInput.setText("");
                switch (checkedId) {
                    case R.id.rb_login_account:
                        // The mode flag is set before setText so that afterTextChanged, fired by
                        // setText, stores the restored text in the slot of the new mode rather
                        // than the old one.
                        isAccountLogin = true;
                        usernameInput.setText(savedAccount == null ? "" : savedAccount);
                        // The cursor is placed after the restored text, or at 0 when nothing was
                        // saved.
                        usernameInput.setSelection(savedAccount == null ? 0 : savedAccount.length());
                        usernameInput.setHint("用户名\t手机号\t邮箱");
                        usernameInput.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordInput.setHint("请输入密码");

                        getCodeView.setVisibility(View.GONE);
                        eyeView.setVisibility(View.VISIBLE);

                        //是否需要输入验证码
                        if (needCaptcha) {
                            // The captcha row only reappears if the server already asked for it in
                            // this session.
                            codeLayout.setVisibility(View.VISIBLE);
                        } else {
                            codeLayout.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.rb_login_code:
                        // Same ordering as the account branch: the flag changes first so the
                        // restored phone goes back into savedPhone.
                        isAccountLogin = false;
                        usernameInput.setText(savedPhone == null ? "" : savedPhone);
                        usernameInput.setSelection(savedPhone == null ? 0 : savedPhone.length());
                        usernameInput.setHint("请输入手机号");
                        usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
                        // The SMS code is shown in plain text, so the eye toggle is hidden in this
                        // mode.
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // A numeric keypad for the SMS code.
                        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        passwordInput.setHint("请输入验证码");

                        getCodeView.setVisibility(View.VISIBLE);
                        eyeView.setVisibility(View.GONE);
                        // Captcha applies only to account login, so its row is always hidden here,
                        // even when needCaptcha is true.
                        codeLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is kept here, spaces included; the login methods strip spaces
                // before sending.
                usernameText = s.toString();//内容
                // count == 1 means exactly one character was typed, so deletions (count 0) and the
                // setText call below never insert a space; the setText re-enters this method with
                // count equal to the whole new length, which also stops recursion.
                if (!isAccountLogin && count == 1) {//验证码登录时输入新字符，按手机号格式插入空格
                    int length = s.toString().length();
                    // Spaces after the 3rd and 8th characters give the 3-4-4 layout: typing "138"
                    // becomes "138 ", and then "138 1234" becomes "138 1234 ".
                    if (length == 3 || length == 8) {
                        usernameInput.setText(s + " ");
                        // setText moves the cursor to the start, so it is put back at the end of
                        // the new text.
                        usernameInput.setSelection(usernameInput.getText().toString().length());
                    }
                }

                // Same enable rule as the other two watchers, but judged with this field's new
                // text s, since usernameText alone may lag behind the other fields.
                if (needCaptcha) {
                    if (isAccountLogin) {
                        // In account mode with a captcha pending, all three inputs must be
                        // non-empty, otherwise the button is grey and disabled.
                        if (!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(codeText)
                                && !TextUtils.isEmpty(s)) {
                            loginButton.setEnabled(true);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_red);
                        } else {
                            loginButton.setEnabled(false);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                        }
                    } else {
                        // In code mode the captcha is ignored, so only phone and SMS code are
                        // needed.
                        if (!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(s)) {
                            loginButton.setEnabled(true);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_red);
                        } else {
                            loginButton.setEnabled(false);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(s)) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.shape_solid_red);
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the space insertion and the setText calls in
                // the mode switch, so the saved value always matches what the field shows.
                if (isAccountLogin) {
                    savedAccount = s.toString();
                } else {
                    savedPhone = s.toString();
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the username watcher, with usernameText standing in for the other field.
                passwordText = s.toString();
                if (needCaptcha) {
                    if (isAccountLogin) {
                        if (!TextUtils.isEmpty(usernameText) && !TextUtils.isEmpty(codeText)
                                && !TextUtils.isEmpty(s)) {
                            loginButton.setEnabled(true);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_red);
                        } else {
                            loginButton.setEnabled(false);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                        }
                    } else {
                        if (!TextUtils.isEmpty(usernameText) && !TextUtils.isEmpty(s)) {
                            loginButton.setEnabled(true);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_red);
                        } else {
                            loginButton.setEnabled(false);
                            loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(usernameText) && !TextUtils.isEmpty(s)) {
                        loginButton.setEnabled(true);
                        loginButton.setBackgroundResource(R.drawable.shape_solid_red);
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the other watchers this one does not check needCaptcha or the mode, since
                // the captcha row is only visible in account mode after the server asked for it.
                codeText = s.toString();
                if (!TextUtils.isEmpty(usernameText) && !TextUtils.isEmpty(passwordText)
                        && !TextUtils.isEmpty(s)) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundResource(R.drawable.shape_solid_red);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a toast for the first missing input and returns false; it returns true once account
     * and password are filled and either failCount is at most 2 or a captcha code is given.
     * Example: failCount 3 with code "" shows the captcha prompt and returns false.
     */
    private boolean validateLogin(String username, String password, String code) {

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(context, "请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(context, "请输入密码");
        } else if (CommonUtils.isNotEmpty(username) && CommonUtils.isNotEmpty(password)) {
            if (failCount > 2) {
                if (!CommonUtils.isNotEmpty(code)) {
                    ToastUtils.showToast(context, "请输入验证码");
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private void loginByAccount() {
        // Spaces are removed anywhere in the account name, so " 138 1234 5678" is sent as
        // "13812345678"; password and captcha are sent as typed.
        String loginName = usernameInput.getText().toString().trim().replace(" ", "");//用户名
        String pwd = passwordInput.getText().toString();//密码
        String vercode = codeInput.getText().toString();//验证码

        if (!validateLogin(loginName, pwd, vercode)) {
            return;
        }

        // Without a network only a toast is shown and no dialog or request is started.
        if (NetworkUtils.isNetworkAvailable(context)) {
            LoadingDialogUtils.show(context);

            try {

                // The JSON is built inside the try because JSONObject.put declares JSONException;
                // on that exception the dialog shown above is not dismissed.
                JSONObject loginParam = new JSONObject();
                loginParam.put("tk", "3");
                loginParam.put("loginname", loginName);
                loginParam.put("pwd", pwd);
                loginParam.put("vercode", vercode);

                ApiClient.getInstance().login(loginParam).enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        LoadingDialogUtils.dismiss();
                        // A null body (for example an HTTP error status) ends the flow silently
                        // after the dialog is closed.
                        JSONObject loginResult = response.body();
                        if (loginResult != null) {
                            LogUtils.debug("登录", String.valueOf(loginResult.optInt("code")));
                            try {
                                JSONObject data = loginResult.optJSONObject("data");
                                // The result code drives three outcomes: 1100 stores the tokens
                                // and goes on to load the user, 2141 asks for a captcha, and any
                                // other code shows the server message.
                                if (loginResult.getInt("code") == 1100) {
                                    needCaptcha = false;
                                    BeanLoginResponse loginBeanData = new Gson().fromJson(loginResult.getJSONObject("data").toString(), BeanLoginResponse.class);
                                    // The key from the response becomes the in-memory access token
                                    // and also the access token of the saved RefreshTokenBean,
                                    // together with the refresh token and expiry; loginByCode
                                    // repeats this same sequence, so changes must be made in both
                                    // places.
                                    AppCache.accessToken = loginBeanData.getKey();
                                    RefreshTokenBean refreshToken = new RefreshTokenBean();//更新登陆token

                                    refreshToken.setAccesstoken(loginBeanData.getKey());
                                    refreshToken.setRefreshtoken(loginBeanData.getRefresh_token());
                                    refreshToken.setExpires(loginBeanData.getExpires());
                                    FingerprintPrefs.saveLoginToken(context, "sp_login_token", "loginToken", refreshToken);

                                    FingerprintPrefs.saveLoginState(context, false);
                                    // The loading dialog is already dismissed at this point, so no
                                    // dialog is shown while the user info loads.
                                    fetchUserInfo();
                                } else if (loginResult.getInt("code") == 2141) {
                                    // needCaptcha is set before the data is parsed, so it stays
                                    // true even if data.imgdata is missing and the JSONException
                                    // branch runs.
                                    needCaptcha = true;
                                    ToastUtils.showToast(context, loginResult.getString("msg"));

                                    String imgdata = loginResult.getJSONObject("data").getString("imgdata");
                                    if (!TextUtils.isEmpty(imgdata)) {
                                        codeLayout.setVisibility(View.VISIBLE);
                                        // The button is disabled because the captcha field is now
                                        // required and still empty; the code watcher re-enables
                                        // it.
                                        loginButton.setEnabled(false);
                                        loginButton.setBackgroundResource(R.drawable.shape_solid_gray);
                                        Bitmap bitmap = ImageUtils.decodeBase64Bitmap(imgdata);
                                        codeImage.setImageBitmap(bitmap);
                                    }
                                } else {
                                    // Any other answer clears the captcha requirement, though the
                                    // captcha row keeps its current visibility.
                                    needCaptcha = false;
                                    ToastUtils.showToast(context, loginResult.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        LoadingDialogUtils.dismiss();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(context, "网络不可用");
        }
    }

    /**
     * Called only after a 1100 login answer from either mode; it loads the user profile and, on
     * success, stores it and closes the screen with a result code. A non-1100 answer, a null body
     * or a network failure leaves the activity open with nothing shown.
     */
    private void fetchUserInfo() {
        ApiClient.getInstance().getUserInfo(AppCache.extraToken).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("获取用户信息", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            AppCache.user = new Gson().fromJson(
                                    response.body().getJSONObject("data").toString(), UserBean.class);

                            // The phone number of the loaded user is written under loginName in
                            // the private loginInfo preferences file.
                            SharedPreferences.Editor editor = getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit();
                            editor.putString("loginName", AppCache.user.getPhone());
                            editor.apply();

                            // The user is kept in three places: AppCache.user and both UserStorage
                            // calls.
                            UserStorage.saveUser(context, AppCache.user);
                            UserStorage.cacheUser(context, AppCache.user);

                            Intent intent = new Intent();
                            // The caller's couponid extra is returned as couponId, or as "" when
                            // absent, so the caller never gets a null extra.
                            intent.putExtra("couponId", getIntent().getStringExtra("couponid") == null ? "" : getIntent().getStringExtra("couponid"));
                            // The result code tells the caller whether a coupon id came with the
                            // request: 1100 when it did and was not empty, 1111 otherwise.
                            if (CommonUtils.isNotEmpty(getIntent().getStringExtra("couponid"))) {
                                setResult(1100, intent);
                            } else {
                                setResult(1111, intent);
                            }
                            finish();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_login_forget_pwd:
                startActivity(new Intent(context, ForgetPwd.class));
                break;
            case R.id.imageview_login_code:
                loadCaptcha();
                break;
            case R.id.textview_login_register:
                startActivity(new Intent(context, NewRegisterActivity.class));
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "LoginActivity");
                MobclickAgent.onEvent(context, "register_from", map);//activity注册来源
                break;
            case R.id.textview_login_login:
                // Account mode validates and reads the fields inside loginByAccount; code mode
                // checks its inputs here.
                if (isAccountLogin) {
                    loginByAccount();
                } else {
                    String password = passwordInput.getText().toString();
                    // The phone comes from savedPhone, which keeps the formatting spaces;
                    // loginByCode strips them. A missing phone is reported before a missing code.
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(savedPhone)) {
                        loginByCode(savedPhone, password);
                    } else {
                        if (TextUtils.isEmpty(savedPhone)) {
                            ToastUtils.showToast(context, "请输入手机号");
                        } else {
                            ToastUtils.showToast(context, "请输入验证码");
                        }
                    }
                }
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.tv_get_code:
                if (CommonUtils.isNotEmpty(savedPhone)) {
                    // Spaces are stripped before the format check and before sending, so "138 1234
                    // 5678" is checked and sent as "13812345678".
                    if (ValidateUtils.isPhoneNumber(savedPhone.trim().replace(" ", ""))) {
                        //发送验证码
                        sendSmsCode(savedPhone.trim().replace(" ", ""));
                    } else {
                        ToastUtils.showToast(context, "手机号格式错误");
                    }
                } else {
                    ToastUtils.showToast(context, "请先输入手机号");
                }
                break;
            case R.id.iv_eye:
                // eyeState toggles between 1 and 2 on each tap, swapping the icon and the
                // transformation method together so they cannot disagree.
                if (eyeState == 1) {//密码不可见
                    eyeView.setImageResource(R.mipmap.icon_eye_open);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    int len = passwordInput.getText() == null ? 0 : passwordInput.getText().toString().length();
                    // The cursor is put after the last character again so typing continues at the
                    // end.
                    passwordInput.setSelection(len);
                    eyeState = 2;

                } else if (eyeState == 2) {//密码可见
                    eyeView.setImageResource(R.mipmap.icon_eye_close);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    int len = passwordInput.getText() == null ? 0 : passwordInput.getText().toString().length();
                    passwordInput.setSelection(len);
                    eyeState = 1;
                }
                break;
        }
    }


    /**
     * 验证码登录
     *
     * @param usernamer 手机号
     * @param identifyingCode   验证码
     */
    private void loginByCode(String usernamer, String identifyingCode) {
        // Like loginByAccount, except there is no network check here and the picture captcha plays
        // no part.
        try {
            JSONObject loginParam = new JSONObject();
            loginParam.put("tk", "3");
            // Spaces from the phone formatting are removed here, so the server gets digits only.
            loginParam.put("phonenum", usernamer.trim().replace(" ", ""));
            loginParam.put("identifyingcode", identifyingCode);
            LogUtils.debug("快捷登陆", loginParam.optString("phonenum"));
            // The dialog is shown only after the request JSON is built, so a JSONException never
            // leaves it open.
            LoadingDialogUtils.show(context);

            ApiClient.getInstance().quickLogin(loginParam).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    JSONObject res = response.body();
                    if (res != null) {
                        try {
                            // On 1100 the tokens are stored exactly as in loginByAccount, then
                            // fetchUserInfo completes the login; any other code only shows the
                            // server message.
                            if (1100 == res.getInt("code")) {
                                BeanLoginResponse loginBeanData = new Gson().fromJson(res.getJSONObject("data").toString(), BeanLoginResponse.class);
                                AppCache.accessToken = loginBeanData.getKey();
                                RefreshTokenBean refreshToken = new RefreshTokenBean();//更新登陆token

                                refreshToken.setAccesstoken(loginBeanData.getKey());
                                refreshToken.setRefreshtoken(loginBeanData.getRefresh_token());
                                refreshToken.setExpires(loginBeanData.getExpires());
                                FingerprintPrefs.saveLoginToken(context, "sp_login_token", "loginToken", refreshToken);

                                FingerprintPrefs.saveLoginState(context, false);

                                fetchUserInfo();
                            } else {
                                ToastUtils.showToast(context, res.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    private void sendSmsCode(final String phone) {
        // The phone arrives with spaces already removed by onClick.
        try {
            JSONObject reqData = new JSONObject();
            reqData.put("phonenum", phone);
            reqData.put("type", "2");

            ApiClient.getInstance().sendSms(reqData).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                // The countdown starts only once the server accepts the request
                                // with code 1100, so a rejected number leaves the button free to
                                // retry.
                                sendCodeTimer.start();
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before the activity is destroyed so it stops updating
        // getCodeView afterwards.
        sendCodeTimer.cancel();
        super.onDestroy();
    }
}
