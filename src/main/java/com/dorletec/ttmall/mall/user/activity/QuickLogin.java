/*
 * Runs a two-step phone login: step one takes a phone number and requests an SMS code, step two
 * takes the code and submits it together with that number. The steps are two layouts whose
 * visibility is swapped. sendCode moves to step two only after the server accepts, and both the
 * back arrow and the hardware back key move back. A successful verification stores the returned
 * tokens in AppCache and FingerprintPrefs. fetchUserInfo then loads and caches the user and,
 * depending on the quickType extra, closes the page or continues to loginWithWechat.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.ttmall.mall.user.CountDownHelper;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.ttmall.mall.user.bean.BeanLoginResponse;
import com.dorletec.common.user.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 快捷登录页面
 */
public class QuickLogin extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private Context context;
    private LinearLayout stepOneLayout, stepTwoLayout;
    private EditText phoneEdit,codeEdit;
    private TextView sendCodeButton,submitPhoneButton,submitCodeButton;
    /**
     * inputPhone is set only by the step-one submit, so verification and resend use the last
     * number that passed the phone check, not whatever the edit box holds later.
     */
    private String inputPhone = "",phoneNumber,inputCode = "";
    /**
     * Taken from the intent: 0 closes the page after the user is fetched, 1 continues to
     * loginWithWechat, and any other value leaves the page open.
     */
    private int quickType;
    /**
     * Created in bindListeners, started again on each successful send or resend, and cancelled in
     * onDestroy.
     */
    private CountDownHelper countDownTimer;
    private TextView noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);
        context = this;
        Intent intent = getIntent();
        // When there is no intent, phoneNumber stays null and quickType stays 0, so nothing is
        // prefilled and a successful login just closes the page.
        if( intent != null ){
            phoneNumber = intent.getStringExtra("phone");
            quickType = intent.getIntExtra("quickType",0);
        }
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imageview_quick_login_back);
        stepOneLayout = (LinearLayout) findViewById(R.id.linearlayout_quick_login_step1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.linearlayout_quick_login_step2);
        phoneEdit = (EditText) findViewById(R.id.edittext_quick_login_edit_step1);
        codeEdit = (EditText) findViewById(R.id.edittext_quick_login_edit_step2);
        submitPhoneButton = (TextView)findViewById(R.id.textview_quick_login_commit_step1);
        submitCodeButton = (TextView) findViewById(R.id.textview_quick_login_commit_step2);
        sendCodeButton = (TextView) findViewById(R.id.textview_quick_login_code);
        noticeText = (TextView) findViewById(R.id.quick_login_notice);
        // Both submit buttons start disabled; the text watchers attached in bindListeners enable
        // each one once its field has text.
        submitPhoneButton.setEnabled(false);
        submitCodeButton.setEnabled(false);
        bindListeners();
    }

    private void bindListeners() {
        countDownTimer = new CountDownHelper(sendCodeButton,R.string.send_again2);
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitPhoneButton.setOnClickListener(this);
        submitCodeButton.setOnClickListener(this);
        // setText runs before the text watcher is attached, so the submit button's state is set
        // here for the prefill. performClick runs onClick, so the prefilled number goes through
        // the same phone check as a tap.
        if(CommonUtils.isNotEmpty(phoneNumber) ){
            phoneEdit.setText(phoneNumber);
            updateButtonState(phoneNumber,submitPhoneButton);
            submitPhoneButton.performClick();
        }
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState(s,submitPhoneButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState(s,submitCodeButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only emptiness is checked here, and a null sequence counts as empty. Empty text gives a
     * disabled button on a gray background, and any text gives an enabled button on red. The phone
     * format is checked only when the button is clicked.
     */
    private void updateButtonState(CharSequence s,TextView btn){
        if(TextUtils.isEmpty(s)){
            btn.setEnabled(false);
            btn.setBackgroundResource(R.drawable.shape_solid_gray);
        }else{
            btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.shape_solid_red);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_quick_login_back:
                handleBack();
                break;
            // The phone format is checked before any request is made, so an invalid number shows a
            // toast and the page stays on step one.
            case R.id.textview_quick_login_commit_step1: {
                inputPhone = phoneEdit.getText().toString();
                if(ValidateUtils.isPhoneNumber(inputPhone)){
                    sendCode(inputPhone);
                    // The notice text is set as soon as the request is enqueued, before the server
                    // replies; the switch to step two waits for a successful reply in sendCode.
                    noticeText.setText("短信验证码已发送至 "+inputPhone);
                }else{
                    ToastUtils.showToast(context,"请输入正确的手机号");
                }
            }
            break;
            case R.id.textview_quick_login_commit_step2:
                // The code field is checked only for emptiness; the code is sent with inputPhone
                // from step one, not with the current text of the phone field.
                inputCode = codeEdit.getText().toString();
                if( TextUtils.isEmpty(inputCode)){
                    ToastUtils.showToast(context,"请输入验证码");
                }else{
                    verifyCode(inputPhone,inputCode);
                }
                break;
            case R.id.textview_quick_login_code:
                // Resend reuses inputPhone from step one and does not change which step is
                // visible.
                resendCode(inputPhone);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the phone and code as a JSON body. The loading dialog shown before enqueue is
     * dismissed in both callbacks. A null body leaves the page as it is with no message. A
     * JSONException while building the body is only printed, so no request is sent and no dialog
     * appears.
     */
    private void verifyCode(String phone,String code){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tk","3");
            jsonObject.put("phonenum", phone);
            jsonObject.put("identifyingcode", code);
            LoadingDialogUtils.show(context);
            ApiClient.getService().quickLogin(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    JSONObject loginResult = response.body();
                    if (loginResult != null) {
                        try {
                            // Only code 1100 takes the success path; any other code shows the
                            // server's msg as a toast. A reply without code or msg throws
                            // JSONException, which is caught below and only printed.
                            if (1100 == loginResult.getInt("code")) {
                                // The data object is parsed into BeanLoginResponse. Its key
                                // becomes the access token in AppCache, and key, refresh token and
                                // expiry are also packed into a RefreshTokenBean for storage.
                                BeanLoginResponse entity = new Gson().fromJson(loginResult.getJSONObject("data").toString(), BeanLoginResponse.class);
                                //保存当前accessToken
                                AppCache.accessToken = entity.getKey();
                                //保存accessToken, refreshToken
                                RefreshTokenBean beanRefreshToken = new RefreshTokenBean();
                                beanRefreshToken.setAccesstoken(entity.getKey());
                                beanRefreshToken.setRefreshtoken(entity.getRefresh_token());
                                beanRefreshToken.setExpires(entity.getExpires());
                                // The token bean is persisted under this file name and key through
                                // FingerprintPrefs. setFingerprintLogin is then called with false
                                // after this phone login.
                                FingerprintPrefs.saveObject(context,"sp_login_token","loginToken",beanRefreshToken);
                                FingerprintPrefs.setFingerprintLogin(context,false);
                                // The user fetch starts only after the tokens are stored, and its
                                // callback decides whether the page closes.
                                fetchUserInfo();
                            }else{
                                ToastUtils.showToast(context,loginResult.getString("msg"));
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
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void fetchUserInfo(){
        // A failed call, a null body or a code other than 1100 leaves the page open without any
        // message, because none of those cases call finish or show a toast.
        ApiClient.getService().getUserInfo(AppCache.extraToken).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        if (response.body().getInt("code") == 1100) {
                            // The data object is parsed into UserBean and set as AppCache.user
                            // before it is cached, because the following lines read the phone from
                            // it.
                            AppCache.user = new Gson().fromJson(response.body().getJSONObject("data").toString(), UserBean.class);
                            UserStorage.cacheUser(context, AppCache.user);
                            UserStorage.cacheUser(context, AppCache.user);
                            //记录上一次登录成功的用户名
                            SharedPreferences preferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("loginName", AppCache.user.getPhone());
                            editor.commit();

                            if( quickType == 0 ){
                                finish();
                            }else if( quickType == 1 ){
                                loginWithWechat();
                            }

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

    /**
     * Requests an SMS code for the number. Only a 1100 reply hides step one, shows step two and
     * starts the countdown. Any other code shows the server's msg and leaves the page on step one.
     */
    private void sendCode(String phone){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phonenum",phone);
            jsonObject.put("type","2");
            ApiClient.getService().getVerifyCode(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                stepOneLayout.setVisibility(View.GONE);
                                stepTwoLayout.setVisibility(View.VISIBLE);
                                countDownTimer.start();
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
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request as sendCode, but a 1100 reply only restarts the countdown and leaves
     * both layouts as they are.
     */
    private void resendCode(String phone){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phonenum",phone);
            jsonObject.put("type","2");
            ApiClient.getService().getVerifyCode(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                countDownTimer.start();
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
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * While step two is showing, the back key returns to step one and consumes the event. In every
     * other state, and for every other key, the event goes to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stepOneLayout.getVisibility() == View.VISIBLE
                    && stepTwoLayout.getVisibility() == View.GONE) {
            }
            if (stepTwoLayout.getVisibility() == View.VISIBLE
                    && stepOneLayout.getVisibility() == View.GONE) {
                stepOneLayout.setVisibility(View.VISIBLE);
                stepTwoLayout.setVisibility(View.GONE);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back arrow: on step one it closes the page, and on step two it shows step one again. Only
     * one branch can match, because the visibility pair differs between the two checks.
     */
    private void handleBack(){
        if (stepOneLayout.getVisibility() == View.VISIBLE
                && stepTwoLayout.getVisibility() == View.GONE) {
            finish();
        }
        if (stepTwoLayout.getVisibility() == View.VISIBLE
                && stepOneLayout.getVisibility() == View.GONE) {
            stepOneLayout.setVisibility(View.VISIBLE);
            stepTwoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called only for touches that no child view consumed. A touch-down there hides the soft
        // keyboard from the focused view's window, and the event still goes on to the default
        // handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取InputMethodManager，隐藏软键盘
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Asks the server about the account's WeChat binding. Code 3001 sends a SendAuth request
     * through WxApiChecker.wxApi with the snsapi_userinfo scope. Code 3003 offers a retry dialog.
     * Any other code shows msg when it is not empty.
     */
    private void loginWithWechat() {
        //验证是否绑定微信，如果没有绑定则去授权
        ApiClient.getService().checkWechatBind("2", "", "3", "random").enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject json = response.body();
                try {
                    if (json != null) {
                        switch (json.getInt("code")) {
                            case 3001:
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "ttmall_wechat_login";
                                WxApiChecker.wxApi.sendReq(req);
                                break;
                            case 3003:
                                DialogHelper.getInstance().showConfirmDialog(context,
                                        "绑定失败，重新绑定？",
                                        context.getString(R.string.cancel),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.getInstance().getDialog().dismiss();
                                                finish();
                                            }
                                        },
                                        context.getString(R.string.ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Retry calls this method again, which sends a fresh
                                                // request; the dialog is dismissed after that
                                                // request is enqueued.
                                                loginWithWechat();
                                                DialogHelper.getInstance().getDialog().dismiss();
                                            }
                                        });
                                // return skips the finish below, so the page stays open behind the
                                // dialog until the user picks cancel or ok.
                                return;
                            default:
                                if (CommonUtils.isNotEmpty(json.getString("msg"))) {
                                    ToastUtils.showToast(QuickLogin.this, json.getString("msg"));
                                }
                                break;
                        }
                        // Runs for every code except 3003 once a body arrives. The page closes
                        // after sending the auth request or after showing msg; the 3003 dialog
                        // closes it on cancel.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy; the helper was created in bindListeners during
        // onCreate, so the field is set by the time the page is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
