/*
 * Runs the sign-up screen: the user types a phone number, requests an SMS code, sets a password,
 * accepts the protocol and submits. Three text watchers copy each input into the phone, code and
 * password fields. Together with protocolState, those fields decide whether the register button is
 * enabled and red or disabled and gray. Tapping get-code strips the display spaces and, for a
 * valid number, calls sendCode, whose 1100 reply starts the countdown on the get-code text.
 * Tapping register validates phone and password and calls register; a 1100 reply swaps the form
 * for a success panel and after two seconds opens the login chooser.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册页
 */
public class NewRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput, codeInput, pwdInput;
    private TextView getCodeText, registerButton, protocolLink;
    private ImageView backButton, protocolCheck, eyeIcon;
    private int eyeState = 1;// 1 没睁开看 2 睁开看
    /**
     * Holds this activity so the anonymous watchers, click handlers and Retrofit callbacks can
     * pass it as a Context.
     */
    private Activity activity;
    private ScrollView scrollView;
    /**
     * Shown in place of scrollView after a successful registration, when the form is hidden with
     * GONE.
     */
    private LinearLayout successLayout;

    /**
     * Drives the resend text on getCodeText using R.string.send_again; it is built in onCreate
     * before any click can reach sendCode, and only a 1100 reply to sendCode starts it.
     */
    private CountDownHelper countDown;

    /**
     * Latest text of the three inputs, written only by their watchers. They start null, which
     * TextUtils.isEmpty treats as empty, and phone keeps the display spaces the phone watcher
     * inserts.
     */
    private String phone, password, code;
    /**
     * Starts checked, so filling all three fields is enough to enable the register button.
     */
    private int protocolState = 1;// 1 选中 2 未选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        activity = this;
        // Views must be looked up first, because the countdown is built on getCodeText and the
        // listeners are attached to these views.
        initViews();
        initCountDown();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        codeInput = (EditText) findViewById(R.id.et_code);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        registerButton = (TextView) findViewById(R.id.tv_register);
        // Starts disabled; only the text watchers and the protocol toggle change it afterwards.
        registerButton.setEnabled(false);
        protocolCheck = (ImageView) findViewById(R.id.iv_user_protocol);
        eyeIcon = (ImageView) findViewById(R.id.iv_register_eye);
        protocolLink = (TextView) findViewById(R.id.tv_user_protocol);
        scrollView = (ScrollView) findViewById(R.id.register_scroll);
        successLayout = (LinearLayout) findViewById(R.id.ll_register_success);
    }
    private void initCountDown() {
        countDown = new CountDownHelper(getCodeText, R.string.send_again);
    }

    private void bindListeners() {

        backButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolCheck.setOnClickListener(this);
        protocolLink.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);

        // 手机号码输入框背后添加空格
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the text before any space is added; the setText below fires this watcher
                // again with the spaced text, so phone ends up holding that.
                phone = s.toString();
                // count == 1 means one character was just added, so deletions and the re-entry
                // from setText (whose count is the whole new length) never add spaces. Example:
                // the 3rd digit gives "138", length 3, which becomes "138 "; the 7th digit gives
                // "138 0000", length 8, which becomes "138 0000 ", so eleven digits show as "138
                // 0000 0000".
                if (count == 1) {
                    int length = s.toString().length();
                    if (length == 3 || length == 8) {
                        phoneInput.setText(s + " ");
                        // setText moves the cursor to the start, so it is put back at the end to
                        // keep typing in place.
                        phoneInput.setSelection(phoneInput.getText().toString().length());
                    }
                }
                // s is tested in place of phone, which was just set from it. The button turns on
                // only when all three fields have text and the protocol is checked; with the
                // protocol unchecked, the else branch leaves the button as it is.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password) || TextUtils.isEmpty(s.toString())) {
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    if (protocolState == 1) {
                        registerButton.setEnabled(true);
                        registerButton.setBackgroundResource(R.drawable.shape_solid_red);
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
                code = s.toString();
                // Same rule as the phone watcher, with code as the field being edited.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(s.toString())) {
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    if (protocolState == 1) {
                        registerButton.setEnabled(true);
                        registerButton.setBackgroundResource(R.drawable.shape_solid_red);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                // Same rule again, with password as the field being edited.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(s.toString())) {
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    if (protocolState == 1) {
                        registerButton.setEnabled(true);
                        registerButton.setBackgroundResource(R.drawable.shape_solid_red);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.iv_register_eye:
                // eyeState 1 means the password is masked, so switch to plain text and the
                // open-eye icon; state 2 reverses both.
                if (eyeState == 1) {
                    eyeIcon.setImageResource(R.mipmap.icon_eye_open);
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Put the cursor back at the end of the text after the method swap; the null
                    // test falls back to position 0.
                    pwdInput.setSelection(pwdInput.getText() != null ? pwdInput.getText().toString().length() : 0);
                    eyeState = 2;
                } else if (eyeState == 2) {
                    eyeIcon.setImageResource(R.mipmap.icon_eye_close);
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdInput.setSelection(pwdInput.getText() != null ? pwdInput.getText().toString().length() : 0);
                    eyeState = 1;
                }
                break;
            case R.id.tv_get_code: {
                // The spaces the phone watcher inserts are removed before validating, so "138 0000
                // 0000" is checked and sent as "13800000000".
                String phoneStr = phoneInput.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtils.showToast(activity, "请输入手机号");
                } else if (ValidateUtils.isValidPhone(phoneStr)) {
                    // 执行获取验证码 计时器开始计时
                    sendCode(phoneStr);
                } else {
                    ToastUtils.showToast(activity, "手机号格式错误");
                }

                break;
            }
            case R.id.tv_register: {
                String phoneNum = phoneInput.getText().toString().trim().replace(" ", "");
                // The code is only trimmed; phone and password are the only fields checked here.
                // The phone check runs first, so its message wins when both fail.
                String code = codeInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();
                if (ValidateUtils.isValidPhone(phoneNum) && ValidateUtils.isValidPassword(pwd)) {
                    // This event is recorded before the request, so it counts attempts;
                    // register_success is recorded separately on a 1100 reply.
                    MobclickAgent.onEvent(activity, "register");
                    register(phoneNum, pwd, code);
                } else if (!ValidateUtils.isValidPhone(phoneNum)) {
                    ToastUtils.showToast(activity, "手机号格式错误");
                } else {
                    ToastUtils.showToast(activity, "密码为6-15位字母或数字组合，请重新输入");
                }
                break;
            }
            case R.id.iv_user_protocol:
                // Here code is the field written by the watcher, not the local of the register
                // case, whose scope ends with its block. With any field empty, the button is
                // already disabled, so only the checkbox image and protocolState flip.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                    if (protocolState == 1) {
                        protocolCheck.setImageResource(R.mipmap.no_select);
                        protocolState = 2;
                    } else if (protocolState == 2) {
                        protocolCheck.setImageResource(R.mipmap.selected);
                        protocolState = 1;
                    }
                } else {
                    // With all fields filled, the toggle also drives the button: unchecking
                    // disables it and turns it gray, and checking enables it and turns it red.
                    if (protocolState == 1) {
                        protocolCheck.setImageResource(R.mipmap.no_select);
                        registerButton.setBackgroundResource(R.drawable.shape_solid_gray);
                        registerButton.setEnabled(false);
                        protocolState = 2;
                    } else if (protocolState == 2) {
                        protocolCheck.setImageResource(R.mipmap.selected);
                        registerButton.setBackgroundResource(R.drawable.shape_solid_red);
                        registerButton.setEnabled(true);
                        protocolState =1;
                    }
                }
                break;
            case R.id.tv_user_protocol:
                Intent intent = new Intent(activity,UserProtocol.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 注册
     *
     * @param phoneNum
     * @param pwd
     * @param code
     */
    private void register(String phoneNum, String pwd, String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            // invitecode is sent as an empty string; the password is the trimmed value from
            // onClick.
            jsonObject.put("tk", "3");
            jsonObject.put("loginname", phoneNum);
            jsonObject.put("pwd", pwd);
            jsonObject.put("vercode", code);
            jsonObject.put("invitecode", "");
            // The loading dialog is shown only after every put has succeeded, so a JSONException
            // reaching the outer catch never leaves it open.
            LoadingDialogUtils.show(activity);
            // Retrofit runs the call in the background and delivers onResponse and onFailure on
            // the Android main thread, so the callbacks can change views directly.
            ApiClient.getService().register(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // A null body, for example on an HTTP error status, skips all handling and
                    // only closes the loading dialog below.
                    if (response.body() != null) {
                        try {
                            // getInt throws JSONException if code is missing or not numeric; the
                            // exception is printed and the dialog is still dismissed below.
                            int i = response.body().getInt("code");
                            if (1100 == i) {
                                MobclickAgent.onEvent(activity, "register_success");
                                scrollView.setVisibility(View.GONE);
                                successLayout.setVisibility(View.VISIBLE);
                                // postDelayed uses backButton's main-thread handler. After 2000 ms
                                // the login chooser opens with CLEAR_TOP, which drops activities
                                // above an existing instance of it, and this screen finishes.
                                backButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(activity, NewLoginSelectActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2000);
                            } else if (i == 2125) {
                                // Code 2125 shows a confirm dialog: the first button only closes
                                // it, and the go-login button closes it and finishes this screen.
                                DialogHelper.getInstance().showConfirmDialog(activity, activity.getString(R.string.register_result), activity.getString(R.string.no), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                            }
                                        },
                                        activity.getString(R.string.go_login), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                                finish();
                                            }
                                        });
                            } else if (i == 2013) {
                                // Code 2013 shows a confirm dialog whose two buttons both only
                                // close it, leaving the form as typed.
                                DialogHelper.getInstance().showConfirmDialog(activity, activity.getString(R.string.code_error), activity.getString(R.string.no), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                            }
                                        },
                                        activity.getString(R.string.yes), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                            }
                                        });
                            } else {
                                // Any other code shows the server's msg; getString throws if msg
                                // is absent, which ends in the catch below.
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // This sits outside the try, so the dialog closes on every response path,
                    // including a null body or a parse failure.
                    LoadingDialogUtils.dismiss();
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // onFailure runs when no response was received.
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(activity, "网络异常，请稍后重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void sendCode(String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The phone passed in was already stripped of spaces and passed isValidPhone in
            // onClick.
            jsonObject.put("phonenum", phone);
            jsonObject.put("type", "4");
            LoadingDialogUtils.show(activity);
            ApiClient.getService().sendCode(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            int i = response.body().getInt("code");
                            if (1100 == i) {
                                // The countdown is started only from this branch; every other
                                // reply leaves it idle.
                                countDown.start();
                            } else if (i == 2102) {
                                // Code 2102 reuses the register_result dialog: the first button
                                // only closes it, and go-login closes it and finishes this screen.
                                DialogHelper.getInstance().showConfirmDialog(activity, activity.getString(R.string.register_result), activity.getString(R.string.no), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                            }
                                        },
                                        activity.getString(R.string.go_login), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                                finish();
                                            }
                                        });
                            } else {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // As in register, the loading dialog closes on every response path.
                    LoadingDialogUtils.dismiss();
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(activity, "网络异常，请稍后重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown started by sendCode before the screen is torn down; countDown is
        // always set in onCreate, so no null check is needed.
        countDown.cancel();
        super.onDestroy();
    }
}
