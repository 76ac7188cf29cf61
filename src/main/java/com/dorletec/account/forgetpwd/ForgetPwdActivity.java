/*
 * Password recovery runs on one screen in two layouts. The get-code button sends a code for a
 * phone that passes validation and starts the countdown once the server accepts. The next button
 * checks the phone and code through the presenter and then swaps the step-1 layout for step 2. The
 * finish button sends the saved phone and code with the new password and closes the activity on
 * success. All three replies pass through ReplyCallback subclasses, so the success test and the
 * error toast live in one place.
 */
package com.dorletec.account.forgetpwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.account.forgetpwd.reset.ForgetPwdPresenter;
import com.dorletec.account.forgetpwd.reset.ForgetPwdPresenterImpl;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.widget.timerview.CodeCountDownTimer;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：第一步输入手机号和验证码并校验，第二步设置新密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    private EditText newPwdEdit;
    /**
     * The timer is built in onCreate around the get-code button, started only after a successful
     * send, and released in onDestroy.
     */
    private CodeCountDownTimer countdownTimer;
    private ForgetPwdPresenter presenter;
    /**
     * The phone and code that passed step 1; the reset in step 2 sends these.
     */
    private String phone;
    private String vcode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // The presenter is created before any click listener is attached, so onClick always finds
        // it set.
        presenter = new ForgetPwdPresenterImpl(this);

        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.forget_pwd_title);
        step1Layout = findViewById(R.id.ll_forget_step1);
        step2Layout = findViewById(R.id.ll_forget_step2);
        phoneEdit = findViewById(R.id.et_forget_phone);
        vcodeEdit = findViewById(R.id.et_forget_vcode);
        newPwdEdit = findViewById(R.id.et_forget_new_pwd);
        TextView getVcodeButton = findViewById(R.id.tv_forget_get_vcode);
        // The builder ties the timer to the get-code button and sets the text shown when the
        // countdown ends. No duration is set here.
        countdownTimer = new CodeCountDownTimer.CodeCountDownTimerBuilder()
                .setButton(getVcodeButton)
                .setFinishedText(R.string.send_again)
                .build();

        findViewById(R.id.iv_header_back).setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        findViewById(R.id.tv_forget_next).setOnClickListener(this);
        findViewById(R.id.tv_forget_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_forget_get_vcode) {
            // The input is trimmed so leading or trailing spaces do not fail the phone check.
            String number = phoneEdit.getText().toString().trim();
            if (ValidateUtils.isPhoneNumber(number)) {
                presenter.sendCode(number, sendCodeCallback);
            } else {
                ToastUtils.showToast(this, "手机号格式错误");
            }
        } else if (v.getId() == R.id.tv_forget_next) {
            String number = phoneEdit.getText().toString().trim();
            String code = vcodeEdit.getText().toString().trim();
            if (!ValidateUtils.isPhoneNumber(number)) {
                ToastUtils.showToast(this, "手机号格式错误");
            } else if (EmptyCheck.isEmpty(code)) {
                ToastUtils.showToast(this, "请输入验证码");
            } else {
                // Both values are saved before the server confirms the code. If the check fails,
                // step 2 stays hidden, and the next attempt overwrites both values.
                phone = number;
                vcode = code;
                Map<String, String> params = new HashMap<>();
                params.put("phone", number);
                params.put("vcode", code);
                presenter.checkVcode(params, checkCodeCallback);
            }
        } else if (v.getId() == R.id.tv_forget_finish) {
            // The finish button sits in step 2, which becomes visible only after checkCodeCallback
            // succeeds. So phone and vcode hold the values last sent to checkVcode, and that check
            // passed.
            String newPwd = newPwdEdit.getText().toString().trim();
            if (ValidateUtils.isValidPassword(newPwd)) {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("vcode", vcode);
                params.put("newpwd", newPwd);
                presenter.resetPwd(params, resetCallback);
            } else {
                ToastUtils.showToast(this, "密码格式错误");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From step 2, back returns to step 1; from step 1 it leaves.
        if (step2Layout.getVisibility() == View.VISIBLE) {
            step2Layout.setVisibility(View.GONE);
            step1Layout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 1100 is the success code in each reply; any other code shows the server's msg.
     */
    private abstract class ReplyCallback extends ResultCallback<JSONObject> {
        @Override
        public void onNext(JSONObject reply) {
            // A null reply is dropped: no toast appears and the step does not change.
            if (reply == null) {
                return;
            }
            try {
                // getInt throws JSONException when code is missing or not numeric. The catch below
                // only logs it, so the screen stays as it is.
                if (reply.getInt("code") == 1100) {
                    onSuccess(reply);
                } else {
                    ToastUtils.showToast(ForgetPwdActivity.this, reply.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * This runs only for a success reply. It may throw JSONException, which onNext catches.
         */
        abstract void onSuccess(JSONObject reply) throws JSONException;
    }

    private ResultCallback<JSONObject> sendCodeCallback = new ReplyCallback() {
        @Override
        void onSuccess(JSONObject reply) {
            // The countdown starts only once the server accepts the send. A rejected send shows
            // the server's msg and leaves the timer idle.
            countdownTimer.start();
        }
    };

    private ResultCallback<JSONObject> checkCodeCallback = new ReplyCallback() {
        @Override
        void onSuccess(JSONObject reply) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
        }
    };

    private ResultCallback<JSONObject> resetCallback = new ReplyCallback() {
        @Override
        void onSuccess(JSONObject reply) throws JSONException {
            // The server's msg is shown before the activity closes. If msg is missing, getString
            // throws before finish(), and the activity stays open.
            ToastUtils.showToast(ForgetPwdActivity.this, reply.getString("msg"));
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps release from being called on a timer that was never built.
        if (countdownTimer != null) {
            countdownTimer.release();
        }
    }
}
