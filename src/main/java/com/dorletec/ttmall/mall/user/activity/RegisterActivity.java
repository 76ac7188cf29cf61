/*
 * Drives a three-step phone registration. Step one takes a mobile number and requests an SMS code,
 * step two submits that code for checking, and step three sends a password with the number and
 * code to create the account. Exactly one step layout is meant to be visible at a time, and that
 * visibility is the only record of the current step, read by both back handlers. Each server call
 * is an asynchronous Retrofit request whose callback moves the layouts forward only when the
 * response's "code" field equals 1100. After a successful registration a delayed handler message
 * closes the screen, opening LoginActivity first when the intent flagged entry from the user
 * center.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.ttmall.mall.user.SendCodeTimer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Content:用户注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;
    private LinearLayout stepThreeLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView commitStep1;
    private TextView commitStep2;
    private TextView commitStep3;
    private TextView sendCodeView;
    private Context context;
    /**
     * Captured from the step-one field on confirm and reused to resend, check and register,
     * because the phone field itself is cleared once a code has been sent.
     */
    private String phoneNumber="";
    private String password="";
    /**
     * Kept after step two because the step-three registration request sends the same code again.
     */
    private String verifyCode="";
    /**
     * When non-empty, initListeners fills it into the phone field and clicks the step-one button,
     * so the screen starts by sending a code.
     */
    private String phone;// 记录传递过来的手机号
    private SendCodeTimer codeTimer;
    private TextView noticeText;
    /**
     * Starts true, so the step-one button is usable until the protocol checkbox is tapped off.
     */
    private boolean protocolAgreed = Boolean.TRUE;
    private boolean fromUserCenter;//标识是否从用户中心跳转过来
    private LinearLayout hideLayout ;
    private LinearLayout showLayout ;
    private ImageView protocolCheckBox;
    private TextView protocolText;
    /**
     * Message 0 is posted only after registration succeeds, with a 2000 ms delay; onDestroy
     * removes it so it cannot run after the activity is gone.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(fromUserCenter) {//从用户中心进入时注册成功后跳转到登录页面
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must be set before initViews, since the automatic step-one click inside initListeners
        // can reach sendVerifyCode, which shows a dialog and toasts with this context.
        context = this;
        Intent mIntent = getIntent();
        if(mIntent!=null){
            phone = mIntent.getStringExtra("phone");
            // A missing extra reads as false, so by default a successful registration only closes
            // this screen.
            fromUserCenter = mIntent.getBooleanExtra("isFromUserCenter",false);
        }
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView)findViewById(R.id.imageview_register_back);
        stepOneLayout = (LinearLayout)findViewById(R.id.linearlayout_register_step1);
        stepTwoLayout = (LinearLayout)findViewById(R.id.linearlayout_register_step2);
        stepThreeLayout = (LinearLayout)findViewById(R.id.linearlayout_register_step3);
        phoneEdit = (EditText)findViewById(R.id.edittext__register_edit_step1);
        codeEdit = (EditText)findViewById(R.id.edittext__register_edit_step2);
        passwordEdit = (EditText)findViewById(R.id.edittext__register_edit_step3);
        commitStep1 = (TextView)findViewById(R.id.textview_register_commit_step1);
        commitStep2 = (TextView)findViewById(R.id.textview_register_commit_step2);
        commitStep3 = (TextView)findViewById(R.id.textview_register_commit_step3);
        sendCodeView = (TextView)findViewById(R.id.textview_register_code_step2);
        noticeText = (TextView)findViewById(R.id.register_notice);
        hideLayout = (LinearLayout)findViewById(R.id.linearlayout_register_hide);
        showLayout= (LinearLayout)findViewById(R.id.linearlayout_register_show);
        protocolCheckBox = (ImageView) findViewById(R.id.imageview_user_protocol);
        protocolText = (TextView) findViewById(R.id.textview_user_protocol);
        // Called last because every listener and the timer need the views found above.
        initListeners();
    }
    /**
     * 给view控件添加监听器
     */
    private void initListeners(){
        protocolCheckBox.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // The form area starts visible and the success area hidden; a successful registration
        // swaps them.
        hideLayout.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);
        // The timer is bound to the resend label, started only after a code is sent successfully,
        // and cancelled in onDestroy.
        codeTimer = new SendCodeTimer(sendCodeView, R.string.send_again2);
        backButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        commitStep1.setOnClickListener(this);
        commitStep2.setOnClickListener(this);
        commitStep3.setOnClickListener(this);
        // Listeners are attached above first, so performClick runs the same validation and send as
        // a real tap on step one.
        if(CommonUtils.isNotEmpty(phone)) {
            phoneEdit.setText(phone);
            commitStep1.performClick();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_register_back:
                handleBack();
                break;
            case R.id.imageview_user_protocol:
                // Unchecking disables the step-one button and greys it, which blocks requesting a
                // code; checking again restores the red background and enables it.
                if (protocolAgreed){
                    protocolAgreed = false;
                    protocolCheckBox.setImageDrawable(context.getResources().getDrawable(R.mipmap.no_select));
                    commitStep1.setBackground(context.getResources().getDrawable(R.drawable.shape_user_protocol));
                    commitStep1.setEnabled(false);
                }else{
                    protocolAgreed = true;
                    protocolCheckBox.setImageDrawable(context.getResources().getDrawable(R.mipmap.selected));
                    commitStep1.setBackground(context.getResources().getDrawable(R.drawable.shape_solid_red));
                    commitStep1.setEnabled(true);
                }
                break;
            case R.id.textview_user_protocol:
                Intent protocolIntent = new Intent(context,UserProtocol.class);
                startActivity(protocolIntent);
                break;
            case R.id.textview_register_commit_step1:
                phoneNumber = phoneEdit.getText().toString();
                // The notice text is set right after the request is queued, before any reply, so
                // it changes even if the send later fails.
                if (ValidateUtils.isMobileNumber(phoneNumber)) {
                    sendVerifyCode(phoneNumber);
                    noticeText.setText("短信验证码已发送至 " + phoneNumber);
                } else {
                    ToastUtils.showToast(context, "请输入正确的手机号");
                }

                break;
            case R.id.textview_register_code_step2:
                // Resending uses the stored phoneNumber, not the phone field, which was cleared
                // when step two opened.
                sendVerifyCode(phoneNumber);
                break;
            case R.id.textview_register_commit_step2:
                verifyCode = codeEdit.getText().toString();
                // Only emptiness is checked here; whether the code is right is decided by the
                // server in submitVerifyCode.
                if (!TextUtils.isEmpty(verifyCode)) {
                    submitVerifyCode(verifyCode);
                } else {
                    ToastUtils.showToast(context,"请输入验证码");
                }
                break;
            case R.id.textview_register_commit_step3:
                password = passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    // Registration combines the number from step one and the code from step two
                    // with this password.
                    registerAccount(phoneNumber, password, verifyCode);
                } else {
                    ToastUtils.showToast(context, "密码为空");
                }
                break;
        }
    }

    /**
     * 提交验证码，验证是否正确
     *
     * @param vCode
     */
    private void submitVerifyCode(String vCode) {
        // A JSONException while building the parameters is only printed, and then no request is
        // sent.
        try {
            JSONObject para = new JSONObject();
            para.put("account", phoneNumber);
            para.put("identifyingcode", vCode);
            para.put("usetype", "4");// 4注册
            para.put("origintype", "1");
            Call<JSONObject> jsonObjectCall = ApiClient.getApiService().checkIdentifyingCode(para);
            jsonObjectCall.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject json = response.body();
                    // Retrofit gives a null body for an unsuccessful HTTP response, and in that
                    // case nothing on screen changes.
                    if (json != null) {
                        try {
                            // On 1100 step three opens and both earlier fields are cleared; the
                            // code itself stays in verifyCode. Any other value shows a wrong-code
                            // toast.
                            if (1100 == json.getInt("code")) {
                                stepOneLayout.setVisibility(View.GONE);
                                stepTwoLayout.setVisibility(View.GONE);
                                stepThreeLayout.setVisibility(View.VISIBLE);
                                phoneEdit.setText("");
                                codeEdit.setText("");
                            }else {
                                ToastUtils.showToast(context,"验证码错误");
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册账号
     *
     * @param phoneNumber
     */
    private void registerAccount(String phoneNumber, String password, String vCode) {
        try {
            JSONObject para = new JSONObject();
            para.put("tk", "3");// 注册
            para.put("loginname", phoneNumber);
            para.put("pwd", password);
            para.put("vercode", vCode);
            para.put("invitecode","");
            // Shown before the request is queued; each path of both callbacks ends by dismissing
            // it, including a null body or a JSON parsing error.
            LoadingDialogUtils.show(context);
            Call<JSONObject> jsonObjectCall = ApiClient.getApiService().register(para);
            jsonObjectCall.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body()!=null) {
                        try {
                            if(1100 == response.body().getInt("code")) {
                                hideLayout.setVisibility(View.GONE);
                                showLayout.setVisibility(View.VISIBLE);
                                // The form is replaced by the success view, and 2000 ms later
                                // message 0 closes the screen.
                                messageHandler.sendEmptyMessageDelayed(0, 2000);
                            }else {
                                // For any code other than 1100 the server's own "msg" text is
                                // shown.
                                ToastUtils.showToast(context,response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LoadingDialogUtils.dismiss();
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
     * 发送短信
     */
    private void sendVerifyCode(final String phoneNum) {
        // 获取验证码
        try {
            JSONObject para = new JSONObject();
            para.put("phonenum", phoneNum);
            para.put("type", "4");// 注册 4
            LoadingDialogUtils.show(context);
            Call<JSONObject> jsonObjectCall = ApiClient.getApiService().sendPhoneCode(para);
            jsonObjectCall.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body()!=null) {
                        try {
                            // On 1100 the screen moves to step two, clears the phone field and
                            // starts the resend countdown.
                            if(1100 == response.body().getInt("code")) {
                                stepOneLayout.setVisibility(View.GONE);
                                stepTwoLayout.setVisibility(View.VISIBLE);
                                stepThreeLayout.setVisibility(View.GONE);
                                phoneEdit.setText("");
                                codeTimer.start();
                            }else if (response.body().getInt("code")==2102){
                                DialogHelper.getInstance().showConfirmDialog(context, context.getString(R.string.register_notice), context.getString(R.string.write_again),
                                        new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                            }
                                        },context.getString(R.string.send_code),new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                Intent intent = new Intent(context,QuickLogin.class);
                                                intent.putExtra("phone",phoneNum);
                                                intent.putExtra("quickType",0);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                            }else {
                                // Any other code shows the server's "msg" as a toast and leaves
                                // the screen on its current step.
                                ToastUtils.showToast(context,response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LoadingDialogUtils.dismiss();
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
        // Dropping the pending message and stopping the countdown keeps neither of them running
        // after the activity is destroyed.
        messageHandler.removeMessages(0);
        codeTimer.cancel();
        super.onDestroy();
    }

    /**
     * 处理返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back moves one step back, from three to two or from two to one, and returns
        // true so the activity stays open; on step one it falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stepOneLayout.getVisibility() == View.VISIBLE
                    && stepTwoLayout.getVisibility() == View.GONE
                    && stepThreeLayout.getVisibility() == View.GONE) {
            }
            if (stepTwoLayout.getVisibility() == View.VISIBLE
                    && stepOneLayout.getVisibility() == View.GONE
                    && stepThreeLayout.getVisibility() == View.GONE) {
                stepOneLayout.setVisibility(View.VISIBLE);
                stepTwoLayout.setVisibility(View.GONE);
                stepThreeLayout.setVisibility(View.GONE);
                return true;
            }
            if (stepThreeLayout.getVisibility() == View.VISIBLE
                    && stepTwoLayout.getVisibility() == View.GONE
                    && stepOneLayout.getVisibility() == View.GONE) {
                stepOneLayout.setVisibility(View.GONE);
                stepTwoLayout.setVisibility(View.VISIBLE);
                stepThreeLayout.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理返回事件
     */
    private void handleBack() {
        // The on-screen back button steps back the same way but finishes directly on step one;
        // after that finish the later checks are false, because no layout has changed.
        if (stepOneLayout.getVisibility() == View.VISIBLE
                && stepTwoLayout.getVisibility() == View.GONE
                && stepThreeLayout.getVisibility() == View.GONE) {
            finish();
        }
        if (stepTwoLayout.getVisibility() == View.VISIBLE
                && stepOneLayout.getVisibility() == View.GONE
                && stepThreeLayout.getVisibility() == View.GONE) {
            stepOneLayout.setVisibility(View.VISIBLE);
            stepTwoLayout.setVisibility(View.GONE);
            stepThreeLayout.setVisibility(View.GONE);
        } else if (stepThreeLayout.getVisibility() == View.VISIBLE
                && stepTwoLayout.getVisibility() == View.GONE
                && stepOneLayout.getVisibility() == View.GONE) {
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.VISIBLE);
            stepThreeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not handled by a child view reach here, so tapping empty space hides the
        // soft keyboard.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus returns null when no view has focus, so the window token is read
                // only after this check.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
