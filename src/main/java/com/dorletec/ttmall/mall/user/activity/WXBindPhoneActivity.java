/*
 * Drives a two-step phone binding screen: step one takes a phone number and asks the server to
 * send an SMS code, and step two takes that code and submits it with the number. The visibility of
 * the two step layouts is the only record of which step is showing. A successful first send swaps
 * step one for step two, and goBack reverses that or closes the screen. Text watchers enable the
 * next and finish buttons only while their field holds text, and a CountDownHelper on the timer
 * text starts after each successful send. All requests go through Retrofit's enqueue, and a JSON
 * code of 1100 is treated as success.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.CountDownHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信登录绑定手机号的界面
 */
public class WXBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its visibility, together with stepTwoLayout's, tells goBack which step is showing; nothing
     * else records the step.
     */
    private LinearLayout stepOneLayout;
    private EditText phoneEdit;
    private TextView nextButton;
    private LinearLayout stepTwoLayout;
    private TextView sendPhoneText;
    private EditText vcodeEdit;
    private TextView timerText;
    private TextView finishButton;
    private ImageView backImage;
    /**
     * Tied to timerText in initCountDown. It is started after each successful send and cancelled
     * in onDestroy.
     */
    private CountDownHelper countDownTimer;
    /**
     * Held as a string; the phone watcher puts it back to "7" whenever the input length is not 11.
     */
    private String phoneCheckType = "7";
    private Activity activity;
    /**
     * Read from the "from_wxlogin" intent extra, defaulting to false; goBack uses it to call
     * CommonUtils.backFromWxLogin before closing.
     */
    private boolean fromWxLogin;  //是否来自微信登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        activity = this;
        //判断是否来自微信登录
        fromWxLogin = getIntent().getBooleanExtra("from_wxlogin", false);
        // Order matters: initCountDown needs timerText and both buttons from initViews, and
        // initListeners attaches to those same views.
        initViews();
        initCountDown();
        initListeners();
    }

    /**
     *  初始化布局获取控件
     */
    private void initViews() {
        stepOneLayout = (LinearLayout) findViewById(R.id.ll_wx_bind_phone_step1);
        phoneEdit = (EditText) findViewById(R.id.et_wx_bind_phone);
        nextButton = (TextView) findViewById(R.id.tv_wx_bind_phone_next);
        stepTwoLayout = (LinearLayout) findViewById(R.id.ll_wx_bind_phone_step2);
        sendPhoneText = (TextView) findViewById(R.id.tv_wx_bind_phone_send_phone);
        vcodeEdit = (EditText) findViewById(R.id.et_wx_bind_vcode);
        timerText = (TextView) findViewById(R.id.tv_wx_bind_phone_timer);
        finishButton = (TextView) findViewById(R.id.tv_wx_bind_phone_finish);
        backImage = (ImageView) findViewById(R.id.iv_wx_bind_phone_back);
    }

    private void initCountDown(){
        // 获取验证码重新倒计时
        countDownTimer = new CountDownHelper(timerText, R.string.send_again2);

        // Both buttons start disabled, and only the text watchers turn them on, once their field
        // holds at least one character.
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);
    }

    /**
     * 给控件添加点击,文本变化监听
     */
    private void initListeners() {
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        timerText.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length other than 11 resets the type to "7" unless it already is "7". For
                // example, deleting one digit from an 11-digit number gives length 10 and resets
                // it.
                if (s.length() != 11 && !TextUtils.equals(phoneCheckType, "7")) {
                    phoneCheckType = "7";
                }
                // 判断编辑框是否有输入内容,使按钮状态和颜色发生变化
                updateButtonState(s, nextButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断编辑框是否有输入内容,使按钮状态和颜色发生变化
                updateButtonState(s, finishButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断编辑框是否有输入内容,使按钮状态和颜色发生变化
     */
    private void updateButtonState(CharSequence s, TextView button) {
        // Empty or null text disables the button and paints it gray. Any other text, even one
        // space, enables it in red, so the real checks happen on click after trimming.
        if (TextUtils.isEmpty(s)) {
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.shape_solid_gray);
        } else {
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.shape_solid_red);
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wx_bind_phone_back: //回退
                goBack();
                break;
            case R.id.tv_wx_bind_phone_next: //下一步
                // The number is trimmed and must pass ValidateUtils.isPhoneNumber before any
                // request. The prompt text is set first, but step two only appears once the server
                // accepts the send.
                String phone = phoneEdit.getText().toString().trim();
                if(ValidateUtils.isPhoneNumber(phone)){
                    sendPhoneText.setText("短信验证码已发送至 "+ phone);
                    sendVcode(phone, false);
                } else {
                    ToastUtils.showToast(activity, "请输入正确的手机号");
                }

                break;
            case R.id.tv_wx_bind_phone_timer: //计时器
                // Resend reads the phone field again and passes countDown true, so a success only
                // restarts the timer and leaves the layout as it is.
                sendVcode(phoneEdit.getText().toString().trim(), true);
                break;
            case R.id.tv_wx_bind_phone_finish: //完成
                String vcode = vcodeEdit.getText().toString().trim();
                String account = phoneEdit.getText().toString().trim();

                // Finish is enabled by any text, so a code made only of spaces can reach here; the
                // trimmed empty check catches it.
                if(TextUtils.isEmpty(vcode)){
                    ToastUtils.showToast(activity, "请输入验证码");
                } else {
                    // The number is read again from step one's field, which is hidden during step
                    // two but keeps its text.
                    bindPhoneWithCode(account, vcode);
                }
                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(String phone, String vcode) {
        // Sends tk, phonenum and vcode to the bindPhone endpoint behind a loading dialog. On code
        // 1100 CommonUtils.onPhoneBound takes over, other codes show the server's msg, and a parse
        // error or network failure closes the screen.
        JSONObject jo = new JSONObject();
        try {
            jo.put("tk", "3");
            jo.put("phonenum", phone);
            jo.put("vcode", vcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoadingDialogUtils.show(activity);
        Call<JSONObject> call = ApiClient.getService().bindPhone(jo);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A null body, as Retrofit returns for a non-2xx reply, does nothing beyond hiding
                // the dialog.
                if (response.body() != null) {
                    LogUtils.debug("绑定手机号", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            CommonUtils.onPhoneBound(activity);
                        } else {
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                finish();
            }
        });
    }

    private void bindPhoneWithCode(final String account, String vcode) {
        // Builds the request with account, vcode and an empty NewPwd. The reply is handled as in
        // bindPhone: 1100 hands off to CommonUtils.onPhoneBound, another code toasts msg, and a
        // JSON error or network failure finishes the activity.
        JSONObject jo = new JSONObject();
        try {
            jo.put("tk", "3");
            jo.put("account", account);
            jo.put("vcode", vcode);
            jo.put("NewPwd", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<JSONObject> call = ApiClient.getService().bindAccountPhone(jo);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    LogUtils.debug("关联手机号", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            CommonUtils.onPhoneBound(activity);
                        } else {
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                finish();
            }
        });
    }

    /**
     * 验证验证码
     */
    private void checkVcode(String phone, String vcode) {
        // Sends account and vcode with type "1" to the checkVcode endpoint. The reply is treated
        // the same way as in the bind calls, so a 1100 code also ends in CommonUtils.onPhoneBound.
        JSONObject jo = new JSONObject();
        try {
            jo.put("tk", "3");
            jo.put("account", phone);
            jo.put("vcode", vcode);
            jo.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoadingDialogUtils.show(activity);
        Call<JSONObject> call = ApiClient.getService().checkVcode(jo);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    LogUtils.debug("关联手机号", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            CommonUtils.onPhoneBound(activity);
                        } else {
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                finish();
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     * @param countDown 是否是倒计时逻辑
     */
    private void sendVcode(final String phone, final boolean countDown) {
        // Posts phonenum with type "3". A JSON error while building is only printed, so the
        // request still goes out with whatever fields were set.
        JSONObject jo = new JSONObject();
        try {
            jo.put("phonenum", phone);
            jo.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug("验证码", jo.toString());
        Call<JSONObject> call = ApiClient.getService().sendVcode(jo);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("验证码结果", response.body().toString());
                    try {
                        // On 1100, countDown picks the path: true only restarts the timer, while
                        // false also swaps step one for step two before starting it.
                        if (response.body().getInt("code") == 1100) {
                            if (countDown) {
                                countDownTimer.start();
                            } else {
                                // 第一步提交手机号后，显示第二步布局
                                stepOneLayout.setVisibility(View.GONE);
                                stepTwoLayout.setVisibility(View.VISIBLE);
                                countDownTimer.start();
                            }
                        } else {
                            // Any other code shows the server's msg and leaves the current step
                            // and timer as they are.
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed here, and the screen stays open,
                        // unlike the bind calls.
                        e.printStackTrace();
                    }

                }
            }

            // A failure only shows a message here. The layout does not change, and the timer does
            // not start.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                ToastUtils.showToast(activity, "验证码发送失败，请检查网络后重试");
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //隐藏软键盘
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // This runs only for touches that no child view consumed; it hides the keyboard for
            // whichever view currently holds focus.
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 重写回退键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through goBack and reported as handled. Every other key returns false
        // without calling super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return false;
    }

    /**
     * 回退的方法
     */
    private void goBack() {
        // With step one showing, the screen closes, after CommonUtils.backFromWxLogin when
        // fromWxLogin is set. With step two showing, it returns to step one without cancelling the
        // timer. Any other mix of visibilities does nothing.
        if (stepOneLayout.getVisibility() == View.VISIBLE
                && stepTwoLayout.getVisibility() == View.GONE) {
            // 若是从微信登录进来，先做额外处理再关闭
            if (fromWxLogin) {
                CommonUtils.backFromWxLogin(activity);
                finish();
            } else {
                finish();
            }
            finish();
        } else if (stepOneLayout.getVisibility() == View.GONE
                && stepTwoLayout.getVisibility() == View.VISIBLE) {
            // 输入验证码的逻辑跳转到输入手机号的逻辑
            stepTwoLayout.setVisibility(View.GONE);
            stepOneLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown helper before the activity is torn down.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
