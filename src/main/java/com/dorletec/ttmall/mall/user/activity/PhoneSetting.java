/*
 * Runs a two-step phone number change. Step one reads the number, checks its format and asks the
 * server to send a code with type "3". A reply with code 1100 starts the resend countdown and
 * swaps the step-one layout for the step-two layout. Step two posts the saved number with the
 * typed code; on success it writes two FingerprintPrefs entries, one for the stored login name and
 * one for the new number, each with a false flag, then finishes the activity. The phoneNumber and
 * verifyCode fields carry the inputs from onClick into the network calls, and a loading dialog
 * spans each request.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ValidateUtils;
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
import com.dorletec.common.bean.FingerprintBean;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.ttmall.mall.user.CountDownHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述:手机号设置</br>
 */
public class PhoneSetting extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView stepOneCommit;
    private TextView stepTwoCommit;
    private TextView sendCodeButton;
    private Context context;
    /**
     * Built in setListeners, so it exists only after onCreate has run; onDestroy relies on that
     * when it cancels it.
     */
    private CountDownHelper sendCodeTimer;
    /**
     * Both values are set only in onClick. phoneNumber is read again by the resend button and by
     * submitVerifyCode, so both use the value captured at the most recent step-one tap.
     */
    private String phoneNumber, verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_setting);
        context = this;
        // Views must be looked up before setListeners attaches listeners and builds the countdown
        // on sendCodeButton; swapping these two calls would leave those fields null.
        initViews();
        setListeners();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.imageview_phone_setting_back);
        stepOneLayout = (LinearLayout) findViewById(R.id.linearlayout_phone_setting_step1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.linearlayout_phone_setting_step2);
        phoneEdit = (EditText) findViewById(R.id.edittext_phone_setting_edit_step1);
        codeEdit = (EditText) findViewById(R.id.edittext_phone_setting_edit_step2);
        stepOneCommit = (TextView) findViewById(R.id.textview_phone_setting_commit_step1);
        stepTwoCommit = (TextView) findViewById(R.id.textview_phone_setting_commit_step2);
        sendCodeButton = (TextView) findViewById(R.id.textview_phone_setting_vercode);
        // Both commit buttons start disabled; only the text watchers below turn them on, once
        // their field holds at least one character.
        stepOneCommit.setEnabled(false);
        stepTwoCommit.setEnabled(false);
    }

    private void setListeners() {
        // The helper gets the resend button and the send_again string resource; it is started only
        // after a successful code request.
        sendCodeTimer = new CountDownHelper(sendCodeButton, R.string.send_again);
        backImage.setOnClickListener(this);
        stepOneCommit.setOnClickListener(this);
        stepTwoCommit.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Enables the step-one button with a red background whenever the phone field is non-empty,
        // and disables it with a gray one when the field is cleared. The number's format is
        // checked only on click.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    stepOneCommit.setEnabled(false);
                    stepOneCommit.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    stepOneCommit.setEnabled(true);
                    stepOneCommit.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The same toggle, applied to the code field and the step-two button.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    stepTwoCommit.setEnabled(false);
                    stepTwoCommit.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    stepTwoCommit.setEnabled(true);
                    stepTwoCommit.setBackgroundResource(R.drawable.shape_solid_red);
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
            case R.id.imageview_phone_setting_back:
                finish();
                break;
            case R.id.textview_phone_setting_commit_step1:
                // The number is stored before the format check, so an invalid entry still replaces
                // the earlier value that the resend button uses.
                phoneNumber = phoneEdit.getText().toString();
                if (ValidateUtils.isPhoneNumber(phoneNumber)) {
                    sendVerifyCode(phoneNumber);
                } else {
                    ToastUtils.showToast(context, "请输入正确的手机号");
                }
                break;
            case R.id.textview_phone_setting_vercode:
                // Resends to the number captured at the last step-one tap, with no format check of
                // its own.
                sendVerifyCode(phoneNumber);
                break;
            case R.id.textview_phone_setting_commit_step2:
                verifyCode = codeEdit.getText().toString();
                // Only a code accepted by isServerCode is submitted; otherwise a prompt is shown
                // and no request is made.
                if (ValidateUtils.isServerCode(verifyCode)) {
                    submitVerifyCode();
                } else {
                    ToastUtils.showToast(context, "请输入验证码");
                }
                break;
            default:
                break;
        }
    }

    private void submitVerifyCode() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phonenum", phoneNumber);
            jsonObject.put("identifyingcode", verifyCode);
            // The dialog is shown only after both puts succeed, so an exception while building the
            // body leaves no dialog open; both callbacks dismiss it.
            LoadingDialogUtils.show(context);
            ApiClient.getService().updatePhone(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // Retrofit gives a null body for non-2xx replies, so those skip straight to
                    // dismissing the dialog with no message.
                    if (response.body() != null) {
                        try {
                            // Any other code shows the server's msg text. A missing code or msg
                            // key throws JSONException, which is only printed, and the dialog
                            // still closes because dismiss sits outside the try.
                            if (1100 == response.body().getInt("code")) {
                                // Reads the current login name from the loginInfo preferences,
                                // falling back to the given default when none is stored.
                                String loginName = context.getSharedPreferences("loginInfo",
                                        Context.MODE_PRIVATE).getString("loginName", "");
                                // Both the old login name and the new number get an entry under
                                // the same preferences name, each with the flag set to false,
                                // before the activity finishes.
                                FingerprintPrefs.put(PhoneSetting.this, "com.dorletec.ttmall.fingerprint_sp_name", loginName, new FingerprintBean(loginName, false));
                                FingerprintPrefs.put(PhoneSetting.this, "com.dorletec.ttmall.fingerprint_sp_name", phoneNumber, new FingerprintBean(phoneNumber, false));
                                PhoneSetting.this.finish();
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LoadingDialogUtils.dismiss();
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // A network failure hides the dialog and shows a message; the screen stays as
                    // it was.
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(context, "网络连接失败,请稍后重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name; both callers pass that field.
     */
    private void sendVerifyCode(String phoneNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phonenum", phoneNumber);
            jsonObject.put("type", "3");
            LoadingDialogUtils.show(context);
            ApiClient.getService().requestVerifyCode(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) { // 1100代表成功
                                // The countdown starts and the layouts swap only on code 1100, so
                                // a rejected request leaves step one visible and shows the
                                // server's message.
                                sendCodeTimer.start();
                                stepOneLayout.setVisibility(View.GONE);
                                stepTwoLayout.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LoadingDialogUtils.dismiss();
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Unlike submitVerifyCode, this failure path only hides the dialog and shows
                    // no message.
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before the superclass teardown; sendCodeTimer is non-null here
        // only if onCreate reached setListeners.
        sendCodeTimer.cancel();
        super.onDestroy();
    }
}
