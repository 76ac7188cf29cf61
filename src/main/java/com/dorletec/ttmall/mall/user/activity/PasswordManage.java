/*
 * Changes the account password: three inputs (old, new, repeated new) drive a commit button, and a
 * tap runs validateInput and then changePassword. Each text watcher stores its input and enables
 * the red button only when all three inputs have text; unlike registration, there is no other
 * gate. On a 1100 reply, the saved password is removed from the loginInfo preferences and the
 * cached token and user are cleared. The login chooser then opens with CLEAR_TOP and a
 * from_pwd_manager extra, and this screen finishes.
 */
package com.dorletec.ttmall.mall.user.activity;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 密码管理页
 */
public class PasswordManage extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText newPwdAgainInput;
    private TextView commitButton;
    /**
     * Set to this in onCreate so the anonymous watchers and Retrofit callbacks have a Context.
     */
    private Context context;
    /**
     * Mirror the three inputs and are written only by their watchers; they start null, which
     * TextUtils.isEmpty treats as empty. Only the button logic reads them, while validateInput and
     * changePassword read the EditTexts directly.
     */
    private String oldPwd,newPwd,newPwdAgain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_manage);
        context = this;
        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imagview_password_manage_back);
        oldPwdInput = (EditText) findViewById(R.id.edittext_password_manage_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.edittext_password_manage_new_pwd);
        newPwdAgainInput = (EditText) findViewById(R.id.edittext_password_manage_new_pwd_again);
        commitButton = (TextView) findViewById(R.id.textview_password_manage_commit);
        // Starts disabled; the watchers below are the only code that changes it.
        commitButton.setEnabled(false);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        oldPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPwd = s.toString();
                // s is tested in place of oldPwd, which was just set from it. The button is
                // enabled and red only when all three inputs have text, and disabled and gray
                // otherwise; the other two watchers follow the same rule.
                if (TextUtils.isEmpty(newPwd) ||TextUtils.isEmpty(newPwdAgain) ||TextUtils.isEmpty(s.toString())){
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_gray);
                }else {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwd = s.toString();
                if (TextUtils.isEmpty(oldPwd) ||TextUtils.isEmpty(newPwdAgain) ||TextUtils.isEmpty(s.toString())){
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_gray);
                }else {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPwdAgainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdAgain = s.toString();
                if (TextUtils.isEmpty(oldPwd) ||TextUtils.isEmpty(newPwd) ||TextUtils.isEmpty(s.toString())){
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_gray);
                }else {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_red);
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
            case R.id.imagview_password_manage_back:
                finish();
                break;
            case R.id.textview_password_manage_commit:
                // An enabled button only guarantees non-empty inputs, so the full checks still run
                // on every tap.
                if (validateInput()){
                    changePassword();
                }
                break;
        }
    }

    private void changePassword() {
        try{
            // Read straight from the inputs without trimming, so spaces count as part of the
            // password; these locals hide the fields of the same names.
            final String oldPwd = oldPwdInput.getText().toString();
            final String newPwd = newPwdInput.getText().toString();
            JSONObject jsonObject = new JSONObject();
            // Only old and new are sent; the repeated value serves only the local equality check.
            jsonObject.put("oldpwd",oldPwd);
            jsonObject.put("newpwd",newPwd);
            LoadingDialogUtils.show(context);
            ApiClient.getService().changePassword(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // Dismissed first, so a null body or a missing code ends silently with no
                    // dialog left open.
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null){
                        try {
                            int i = response.body().getInt("code");
                            if (1100 == i){
                                // The saved password and the in-memory token and user are cleared
                                // before navigating; commit() writes the preference change
                                // synchronously, before the next screen starts.
                                SharedPreferences loginPrefs = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = loginPrefs.edit();
                                ed.remove("password");
                                ed.commit();
                                AppCache.accessToken = "";
                                AppCache.user = null;
                                Intent intent = new Intent(context, NewLoginSelectActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // from_pwd_manager=true is passed as an extra, and CLEAR_TOP drops
                                // activities above an existing instance of the login chooser.
                                intent.putExtra("from_pwd_manager",true);
                                startActivity(intent);
                                finish();
                            }else {
                                // Any code other than 1100 shows the server's msg and keeps the
                                // form as typed.
                                ToastUtils.showToast(context,response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(context,"网络异常，密码修改失败");
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure: all three non-empty, then new
        // equal to repeated, then the format check. Example: new "abc1234" with repeated "abc1235"
        // fails the second check and never reaches the format test.
        if (!CommonUtils.isNotEmpty(oldPwdInput.getText().toString())||
                !CommonUtils.isNotEmpty(newPwdInput.getText().toString())||
                !CommonUtils.isNotEmpty(newPwdAgainInput.getText().toString())){
            ToastUtils.showToast(context,"请输入密码");
            return false;
        }else {
            if (!TextUtils.equals(newPwdInput.getText().toString(),newPwdAgainInput.getText().toString())){
                ToastUtils.showToast(context,"两次新密码输入不一致");
                return false;
            }else {
                // Testing the repeated value is the same as testing the new one, since the
                // previous check proved them equal; ValidateUtils decides which format is
                // accepted.
                if (!ValidateUtils.isValidPassword(newPwdAgainInput.getText().toString())){
                    ToastUtils.showToast(context,"密码为6-15位字母或数字组合");
                    return false;
                }else {
                    return true;
                }
            }
        }
    }
}
