/*
 * Lets the user change their nickname. The submit button is enabled only while the text field is
 * non-empty. A click validates the text with ValidateUtils.isValidUserName and then posts
 * {"nickname": value} to the API. The activity closes only when the response code is 1100;
 * otherwise it shows the server or network message and stays open for another try.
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

public class UserNameSetting extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so the toasts and loading dialog inside the Retrofit callbacks refer to this activity.
     */
    private Context context;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.username_setting);
        context = this ;
        initViews();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.imageview_username_setting_back);
        nameEdit = (EditText) findViewById(R.id.edittext_username_setting);
        final TextView submitButton = (TextView) findViewById(R.id.textview_username_setting);

        // The field starts empty, so the button starts disabled until the watcher sees text.
        submitButton.setEnabled(false);
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled state and background change together: a gray background while the field
                // is empty, red once it has text.
                if (TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_solid_gray);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_solid_red);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_username_setting_back:
                finish();
                break;
            case R.id.textview_username_setting:
                String nickname = nameEdit.getText().toString();
                // Validation happens before any request, so invalid names never reach the server.
                if (ValidateUtils.isValidUserName(nickname)) {
                    submitNickname(nickname);
                } else {
                    ToastUtils.showToast(context, "用户名为4-8位数字和字母的组合");
                }
                break;
        }
    }

    /**
     * 更改昵称
     */
    private void submitNickname(String nickname){
        // If building the JSON body throws, the exception is caught, no dialog is shown and no
        // request is sent.
        try {
            JSONObject object = new JSONObject();
            object.put("nickname", nickname);
            // Shown before enqueue; both onResponse and onFailure dismiss it.
            LoadingDialogUtils.show(context);
            ApiClient.getApi().updateNickname(object).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        JSONObject restJson = response.body();
                        try {
                            // The server message is shown for both success and failure. finish
                            // runs only on code 1100.
                            ToastUtils.showToast(context, restJson.getString("msg"));
                            if (1100 == restJson.getInt("code")) finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                    // A network failure keeps the activity open so the user can retry.
                    ToastUtils.showToast(context, "昵称修改失败，请检查网络后重试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
