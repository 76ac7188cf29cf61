/*
 * Binds an email address in two steps. First the user enters an address and a verification code is
 * requested; then the user enters the code, which is submitted together with that address. Each
 * step has its own layout and commit button, and TextWatchers enable each button only while its
 * field has text. A send response with code 1100 swaps step one for step two and starts the resend
 * countdown. A bind response with code 1100 closes the screen. The email field is filled when step
 * one is committed and is reused by the resend and bind requests.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.CountDownHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邮箱设置
 */
public class EmailSetting extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;

    private EditText emailEdit;
    private EditText codeEdit;
    private TextView commitStepOneText;
    private TextView commitStepTwoText;
    private TextView sendCodeText;

    /**
     * Set only when step one is committed, and null before that. The resend and bind requests both
     * send this stored value rather than re-reading the input field.
     */
    private String email;
    private Context context;

    /**
     * Created in bindListeners around the resend button and a string resource. onDestroy cancels
     * it, which relies on initViews having run.
     */
    private CountDownHelper countDownHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_setting);
        context = this;
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imageview_email_setting_back);
        stepOneLayout = (LinearLayout) findViewById(R.id.linearlayout_email_setting_step1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.linearlayout_email_setting_step2);

        emailEdit = (EditText) findViewById(R.id.edittext_email_setting_edit_step1);
        codeEdit = (EditText) findViewById(R.id.edittext_email_setting_edit_step2);
        commitStepOneText = (TextView) findViewById(R.id.textview_email_setting_commit_step1);
        commitStepTwoText = (TextView) findViewById(R.id.textview_email_setting_commit_step2);
        sendCodeText = (TextView) findViewById(R.id.textview_email_setting_vercode);
        // Both commit buttons start disabled, and only the TextWatchers below enable them once
        // their field has text.
        commitStepOneText.setEnabled(false);
        commitStepTwoText.setEnabled(false);
        bindListeners();
    }

    private void bindListeners() {
        countDownHelper = new CountDownHelper(sendCodeText, R.string.send_again);
        backButton.setOnClickListener(this);
        commitStepOneText.setOnClickListener(this);
        commitStepTwoText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);

        //给邮箱输入框上加入TextWatcher  判断是否有可输入字符来确定按钮状态
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty only checks for zero length, so a field holding just spaces
                // still turns the button red and enables it.
                if (TextUtils.isEmpty(s)) {
                    commitStepOneText.setEnabled(false);
                    commitStepOneText.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    commitStepOneText.setEnabled(true);
                    commitStepOneText.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //验证码输入框上加入TextWatcher  判断是否有可输入字符来确定按钮状态
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    commitStepTwoText.setEnabled(false);
                    commitStepTwoText.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    commitStepTwoText.setEnabled(true);
                    commitStepTwoText.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_email_setting_back:
                //返回
                finish();
                break;
            case R.id.textview_email_setting_commit_step1:
                // The address is stored in the field before the request goes out, so later resend
                // and bind calls send the same value.
                email = emailEdit.getText().toString();
                if (CommonUtils.isNotEmpty(email)) {
                    //提交返回验证码
                    sendVerifyCode(email);
                } else {
                    ToastUtils.showToast(context, "请输入邮箱");
                }
                break;
            case R.id.textview_email_setting_vercode:
                // The countdown starts as soon as the button is tapped, before the resend request
                // has a response.
                countDownHelper.start();
                //发送验证码 并开始倒计时
                sendVerifyCode(email);
                break;
            case R.id.textview_email_setting_commit_step2:
                String code = codeEdit.getText().toString();
                if (CommonUtils.isNotEmpty(code)) {
                    //提交码
                    commitCode(code);
                } else {
                    ToastUtils.showToast(context, "请输入验证码");
                }
                break;
            default:
        }
    }

    /**
     * Posts the stored email and the entered code as a JSON body. A loading dialog is shown before
     * enqueue and dismissed first in both callbacks. Code 1100 closes the screen, any other code
     * shows the server's msg, and a null body just removes the loading dialog.
     */
    private void commitCode(String code) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("emailvercode", code);
            LoadingDialogUtils.show(context);
            ApiClient.getService().bindEmail(json).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            // A body with no integer "code" throws JSONException; the exception is
                            // printed and the screen stays as it was.
                            int code = response.body().getInt("code");
                            if (1100 == code) {
                                finish();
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
                    // A network failure removes the loading indicator and the step does not change.
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(context, "网络异常，请稍后重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same request pattern as commitCode but sends only the address. It serves both
     * the first send from step one and resends from step two.
     */
    private void sendVerifyCode(String email) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            LoadingDialogUtils.show(context);
            ApiClient.getService().sendEmailVerifyCode(json).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            int code = response.body().getInt("code");
                            if (1100 == code) {
                                // Layouts only switch on success, so a rejected address keeps the
                                // user on step one and shows the server's msg.
                                stepOneLayout.setVisibility(View.GONE);
                                stepTwoLayout.setVisibility(View.VISIBLE);
                                countDownHelper.start();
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
                    ToastUtils.showToast(context, "网络异常，请稍后重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the resend countdown before the superclass teardown runs.
        countDownHelper.cancel();
        super.onDestroy();
    }
}
