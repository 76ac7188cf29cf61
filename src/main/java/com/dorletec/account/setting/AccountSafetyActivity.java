/*
 * Only the new password's format is checked here; both trimmed passwords then go to
 * ChangePwdPresenter. Two other rows open the code-based change screen and the fingerprint screen.
 * The fingerprint row is shown only when SecurityUtil reports fingerprint hardware. The activity
 * passes itself to the presenter and serves as its RxAppCompatActivity through getActivity.
 */
package com.dorletec.account.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletec.account.R;
import com.dorletec.account.fingerprint.FingerprintActivity;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.SecurityUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 账号安全：用原密码修改密码，或转到验证码修改密码；设备支持时可进入指纹登录设置
 */
public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener, SettingContract.ActivityProvider {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private ChangePwdPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safety);
        presenter = new ChangePwdPresenter(this);

        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.account_safety_title);
        oldPwdEdit = findViewById(R.id.et_old_pwd);
        newPwdEdit = findViewById(R.id.et_new_pwd);
        View fingerprintLayout = findViewById(R.id.ll_fingerprint_setting);
        // GONE also keeps the row from receiving clicks, so the listener attached below fires only
        // on devices with the hardware.
        fingerprintLayout.setVisibility(SecurityUtil.isFingerprintHardwareAvailable(this) ? View.VISIBLE : View.GONE);

        findViewById(R.id.iv_header_back).setOnClickListener(this);
        findViewById(R.id.tv_change_pwd_commit).setOnClickListener(this);
        findViewById(R.id.tv_vcode_modify_pwd).setOnClickListener(this);
        fingerprintLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_vcode_modify_pwd) {
            startActivity(new Intent(this, VCodePwdModifyActivity.class));
        } else if (v.getId() == R.id.ll_fingerprint_setting) {
            startActivity(new Intent(this, FingerprintActivity.class));
        } else if (v.getId() == R.id.tv_change_pwd_commit) {
            // Only the new password is format-checked. The old one goes to the presenter as typed,
            // after trimming, even when empty.
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String newPwd = newPwdEdit.getText().toString().trim();
            if (ValidateUtils.isValidPassword(newPwd)) {
                presenter.changePassword(oldPwd, newPwd);
            } else {
                ToastUtils.showToast(this, "密码格式错误");
            }
        }
    }

    /**
     * This lets the presenter reach this activity as an RxAppCompatActivity through the
     * SettingContract.ActivityProvider interface.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
