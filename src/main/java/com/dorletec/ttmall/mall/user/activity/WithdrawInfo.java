/*
 * Collects a real name and an ID card number before a withdrawal, and keeps the commit button
 * enabled and red only while both fields are non-empty. A tap on commit runs checkInput, which
 * also checks the ID number format, and then submit posts both values as JSON. On a response with
 * code 1100 it saves a WithdrawInfoBean keyed by the login name from the loginInfo preferences,
 * opens WithdrawType and closes itself. Any other code shows the server's msg text.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.IdCardUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.bean.WithdrawInfoBean;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 填写提现身份信息的页面
 */
public class WithdrawInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initViews. submit and checkInput read the current text of these fields, not the
     * cached strings below.
     */
    private EditText nameEdit, idCardEdit;

    /**
     * Cached by the text watchers so that each watcher can check the other field. Both start null,
     * which TextUtils.isEmpty treats as empty.
     */
    private String name, idCard;

    private Context context;

    /**
     * Opened in onCreate from the loginInfo file. submit reads loginName from it to key the saved
     * identity.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_withdraw_info);
        sharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Holds this activity. The Retrofit callback uses it for toasts, for saving the bean and
        // for starting WithdrawType.
        context = this;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.withdraw_info_back).setOnClickListener(this);
        final TextView commitButton = (TextView) findViewById(R.id.withdraw_info_commit);
        // Starts disabled because both fields start empty, and only the two watchers enable it.
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.withdraw_info_name);
        idCardEdit = (EditText) findViewById(R.id.withdraw_info_idCard);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit of the name. Example: with idCard already "1101", typing "A"
                // enables the button and turns it red. Deleting back to nothing disables it and
                // turns it gray.
                name = s.toString();
                if (!TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(s)) {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_red);
                } else {
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the name watcher. Both fields must be non-empty, so emptying either
                // one turns the button gray again.
                idCard = s.toString();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(s)) {
                    commitButton.setEnabled(true);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_red);
                } else {
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.shape_solid_gray);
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
            case R.id.withdraw_info_back:
                finish();
                break;
            case R.id.withdraw_info_commit:
                // The enabled state only guarantees non-empty text. checkInput still has to pass
                // the ID format check before anything is sent.
                if (checkInput()) {
                    submit();
                }
                break;
        }
    }

    /**
     * 提交个人信息
     */
    private void submit() {
        try {
            // The request body uses the fields name and idnum, taken from the EditTexts at the
            // moment of the tap.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", nameEdit.getText().toString());
            jsonObject.put("idnum", idCardEdit.getText().toString());
            ApiClient.getService().submitWithdrawInfo(jsonObject).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject jsonObject = response.body();
                    // With a null body nothing changes on screen, and the form stays filled in for
                    // another tap.
                    if (jsonObject != null) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (1100 == code) {
                                // The login name is the storage key, so different accounts get
                                // separate saved entries under withdraw_sp_name.
                                String loginName = sharedPreferences.getString("loginName", "");
                                FingerprintPrefs.saveObject(context, "com.dorletec.ttmall.withdraw_sp_name",
                                        loginName, new WithdrawInfoBean(nameEdit.getText().toString(),
                                                idCardEdit.getText().toString()));
                                // Finishing after starting WithdrawType removes this form from the
                                // back stack. Pressing back on the type page therefore does not
                                // return here.
                                startActivity(new Intent(context, WithdrawType.class));
                                finish();
                            } else {
                                // For codes other than 1100, the server's msg is shown and the
                                // entered values are kept.
                                ToastUtils.showToast(context, jsonObject.getString("msg"));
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
     * Checks run in order and stop at the first failure, each with its own toast: empty name,
     * empty ID number, then the IdCardUtils format check. Returns true only when all three pass.
     */
    private boolean checkInput() {
        if (!CommonUtils.isNotEmpty(nameEdit.getText().toString())) {
            ToastUtils.showToast(context, "请输入姓名");
            return false;
        } else if (!CommonUtils.isNotEmpty(idCardEdit.getText().toString())) {
            ToastUtils.showToast(context, "请输入身份证号");
            return false;
        } else if (!IdCardUtils.isValidIdCard(idCardEdit.getText().toString())) {
            ToastUtils.showToast(context, "请输入正确的身份证号");
            return false;
        }
        return true;
    }
}
