/*
 * Verifies the current login password with the server and reports success to the caller only
 * through the activity result. onCreate reads loginName from the loginInfo preferences. The next
 * button requires a non-empty password, and enableFingerPrint then checks connectivity and posts
 * the name and password to verifyPassword. A 1100 reply sets RESULT_OK and finishes; every other
 * outcome shows a toast and keeps the screen open.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenFingerPrint extends BaseActivity implements View.OnClickListener {

    private EditText pwdInput;
    private SharedPreferences loginPrefs;
    private String loginName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_finger_print);
        loginPrefs = getSharedPreferences("loginInfo", MODE_PRIVATE);
        // Read once here; if no name was stored, the request goes out with an empty loginname.
        loginName = loginPrefs.getString("loginName", "");
        findViewById(R.id.open_finger_print_back).setOnClickListener(this);
        findViewById(R.id.open_finger_print_next).setOnClickListener(this);
        pwdInput = (EditText) findViewById(R.id.open_finger_print_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_finger_print_back:
                finish();
                break;
            case R.id.open_finger_print_next:
                // Only emptiness is checked locally, and the password is sent untrimmed.
                if (CommonUtils.isNotEmpty(pwdInput.getText().toString())) {
                    enableFingerPrint();
                } else {
                    ToastUtils.showToast(OpenFingerPrint.this, "请输入密码");
                }
                break;
        }
    }

    /**
     * 校验登录密码，通过后返回 RESULT_OK
     */
    private void enableFingerPrint() {
        // With no network the method returns before building the request, so no dialog is shown
        // and nothing is sent.
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialogUtils.show(this);
        } else {
            ToastUtils.showToast(this, "网络不可用");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tk", "3");
            jsonObject.put("loginname",loginName);
            jsonObject.put("pwd", pwdInput.getText().toString());
            // Same body shape as registration, with tk "3" and an empty vercode.
            jsonObject.put("vercode", "");
            ApiClient.getService().verifyPassword(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // Dismissed first, so every branch below, including a null body or a missing
                    // code, leaves no dialog open.
                    LoadingDialogUtils.dismiss();
                    JSONObject body = response.body();
                    try {
                        if(body != null){
                            if(body.getInt("code") == 1100){//成功
                                // RESULT_OK is set only here; leaving by the back button keeps the
                                // default RESULT_CANCELED.
                                OpenFingerPrint.this.setResult(Activity.RESULT_OK);
                                OpenFingerPrint.this.finish();
                            } else if (body.getInt("code") == 2141){//密码错误
                                // Code 2141 gets its own message; any other code, a null body or a
                                // parse error shows the generic failure toast.
                                ToastUtils.showToast(OpenFingerPrint.this,"密码验证错误，请15分钟后重试");
                            } else {
                                ToastUtils.showToast(OpenFingerPrint.this,"验证失败，请稍后重试");
                            }
                        } else {
                            ToastUtils.showToast(OpenFingerPrint.this,"验证失败，请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(OpenFingerPrint.this,"验证失败，请稍后重试");
                    }

                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(OpenFingerPrint.this,"网络请求失败，请稍后重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
