/*
 * Shows the account-security menu. Back closes the screen, the password row opens PasswordManage,
 * and the fingerprint row opens FingerPrint.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;

/**
 * 账号安全管理
 */
public class AccountSafetyManage extends BaseActivity implements View.OnClickListener {

    // Activity
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_manage);
        activity = this;
        initViews();
    }

    private void initViews() {
        // Views
        ImageView backView = (ImageView) findViewById(R.id.imageview_data_manage_back);
        LinearLayout modifyLayout = (LinearLayout) findViewById(R.id.ll_modify_pwd);
        LinearLayout finger = (LinearLayout) findViewById(R.id.ll_finger_login);
        View line = findViewById(R.id.finger_divider_line);
        // The fingerprint row and its divider are hidden together on devices FingerprintPrefs
        // reports as unsupported, and the row gets a click listener only when it is shown, so that
        // case in onClick is reachable only on supported devices.
        if (!FingerprintPrefs.isFingerprintSupported(this)) {
            finger.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            finger.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            finger.setOnClickListener(this);
        }
        // 设置监听器
        backView.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the back button, which only finishes the screen, so startActivity runs
        // only for rows that chose a target.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageview_data_manage_back:
                finish();
                break;
            case R.id.ll_modify_pwd:
                intent = new Intent(activity, PasswordManage.class);
                break;
            case R.id.ll_wx_login:
                intent = new Intent(activity, WxBindActivity.class);
                break;
            case R.id.ll_finger_login:
                intent = new Intent(activity, FingerPrint.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
