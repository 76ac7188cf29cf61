/*
 * Binds a phone number to the account in two steps: step one takes a phone number and requests a
 * verification code, and step two submits that code with an optional new password. requestVcode
 * and submitReset post JSON through ApiClient, and both treat code 1100 as success. A successful
 * code request starts the resend countdown and swaps the step1 panel for the step2 panel. A
 * successful submit resets the stored fingerprint flag to false for both the current login name
 * and the new phone number, then closes the screen. phoneNumber is captured in step one and reused
 * by resend and submit, and the send and finish buttons are enabled only while their input field
 * is non-empty.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.common.bean.FingerprintBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPhoneSetting extends BaseActivity implements View.OnClickListener{

    private Activity hostActivity;

    private ImageView backButton;
    private TextView titleText;
    private ScrollView step1Scroll;
    private EditText phoneInput;
    private TextView sendVcodeButton;
    private EditText vcodeInput;
    private TextView getVcodeButton;
    private EditText newPwdInput;
    private TextView finishButton;
    /**
     * step1Scroll and step2Scroll swap visibility only in requestVcode's success branch.
     */
    private ScrollView step2Scroll;

    /**
     * Drives getVcodeButton's countdown. It is started after each successful code request and
     * cancelled in onDestroy.
     */
    private CountDownHelper countDownHelper;
    /**
     * Set only when the step-one send button is tapped; resend and submit both read it.
     */
    private String phoneNumber;
    /**
     * Captured on tapping finish and read by submitReset when it builds the request.
     */
    private String vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone_setting);
        hostActivity = this;
        bindViews();
        initViews();
        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        step1Scroll = (ScrollView) findViewById(R.id.scroll_step1);
        step2Scroll = (ScrollView) findViewById(R.id.scroll_step2);
        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        sendVcodeButton = (TextView) findViewById(R.id.tv_send_vcode);
        vcodeInput = (EditText) findViewById(R.id.et_input_vcode);
        getVcodeButton = (TextView) findViewById(R.id.tv_get_vcode);
        newPwdInput = (EditText) findViewById(R.id.et_newpwd);
        finishButton = (TextView) findViewById(R.id.tv_finish);
    }

    private void initViews() {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("设置手机号");

        countDownHelper = new CountDownHelper(getVcodeButton,R.string.send_again);
        // Both buttons start disabled; the text watchers enable them once their field has text.
        finishButton.setEnabled(false);
        sendVcodeButton.setEnabled(false);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        sendVcodeButton.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled state and background change together, so gray always means disabled and
                // red means enabled. Whitespace-only input counts as non-empty here and is trimmed
                // only on tap.
                if(TextUtils.isEmpty(s)){
                    sendVcodeButton.setEnabled(false);
                    sendVcodeButton.setBackgroundResource(R.drawable.shape_solid_gray);
                }else{
                    sendVcodeButton.setEnabled(true);
                    sendVcodeButton.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        vcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the code field gates the finish button; the new-password field can stay
                // empty.
                if(TextUtils.isEmpty(s)){
                    finishButton.setEnabled(false);
                    finishButton.setBackgroundResource(R.drawable.shape_solid_gray);
                }else{
                    finishButton.setEnabled(true);
                    finishButton.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.tv_send_vcode:
                // Trimmed before validation; an invalid number shows a toast and sends no request.
                phoneNumber = phoneInput.getText().toString().trim();
                if(ValidateUtils.isPhoneNumber(phoneNumber)){
                    requestVcode(phoneNumber);
                }else{
                    ToastUtils.showToast(hostActivity,"请输入正确的手机号");
                }
                break;
            case R.id.tv_get_vcode:
                // Not validated again: it reuses the number from step one, which passed
                // validation, because the resend button sits in the panel shown only after a
                // successful request.
                requestVcode(phoneNumber);
                break;
            case R.id.tv_finish:
                vcode = vcodeInput.getText().toString().trim();
                String NewPwd = newPwdInput.getText().toString().trim();
                // A code is required. The password is optional and is sent as an empty string
                // whenever CommonUtils.isNotEmpty rejects it.
                if(CommonUtils.isNotEmpty(vcode)){
                    if(!CommonUtils.isNotEmpty(NewPwd)){
                        NewPwd = "";
                    }
                    submitReset(NewPwd);
                }else{
                    ToastUtils.showToast(hostActivity,"请输入验证码");
                }
                break;
        }
    }

    //提交修改
    private void submitReset(String newPwd) {
        // The request carries tk "3", account set to the step-one phone number, the entered code,
        // and NewPwd.
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("tk", "3");
            parameter.put("account", phoneNumber);
            parameter.put("vcode", vcode);
            parameter.put("NewPwd", newPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the call is queued; each callback dismisses it first, whatever the outcome.
        LoadingDialogUtils.show(hostActivity);
        Call<JSONObject> resetCall = ApiClient.getApi().bindPhone(parameter);
        resetCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body only dismisses the loading dialog, with no message shown.
                if(response.body()!=null){
                    LogUtils.debug("绑定", response.body().toString());
                    try {
                        // Any code other than 1100 shows the server's msg and keeps the screen
                        // open so the user can try again.
                        if(response.body().getInt("code")==1100){
                            SharedPreferences loginInfo = getSharedPreferences("loginInfo", MODE_PRIVATE);
                            String currentLoginName = loginInfo.getString("loginName", "");
                            // Both the previous login name and the newly bound phone number get a
                            // false flag. The login screen hides its fingerprint option for that
                            // name until the flag is turned on again.
                            FingerprintPrefs.putObject(hostActivity,"com.dorletec.ttmall.fingerprint_sp_name", currentLoginName, new FingerprintBean(currentLoginName, false));
                            FingerprintPrefs.putObject(hostActivity,"com.dorletec.ttmall.fingerprint_sp_name",phoneNumber, new FingerprintBean(phoneNumber, false));
                            finish();
                        }else{
                            ToastUtils.showToast(hostActivity,response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                ToastUtils.showToast(hostActivity,"网络异常，请稍后重试");
            }
        });
    }

    //请求验证码
    private void requestVcode(String phoneNum) {
        // Code requests from this screen use type "3".
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("phonenum", phoneNum);
            parameter.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialogUtils.show(hostActivity);
        Call<JSONObject> verifyCall = ApiClient.getApi().getVerifyCode(parameter);
        verifyCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if(response.body()!=null){
                    try {
                        if(response.body().getInt("code")==1100){
                            // A later successful resend runs this branch again, restarting the
                            // countdown and leaving step two visible.
                            countDownHelper.start();
                            step1Scroll.setVisibility(View.GONE);
                            step2Scroll.setVisibility(View.VISIBLE);
                        }else{
                            ToastUtils.showToast(hostActivity,response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                ToastUtils.showToast(hostActivity,"网络异常，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown that a successful code request may have started before the activity
        // is torn down.
        countDownHelper.cancel();
        super.onDestroy();
    }
}
