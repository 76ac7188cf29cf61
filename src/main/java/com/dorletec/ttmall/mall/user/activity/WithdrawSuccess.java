/*
 * The final page after a withdrawal, with three exits. Back just closes it, and the left button
 * opens WithdrawDetail for the orderId from the launching intent and closes. The right button
 * returns to MainActivity: it first writes goto_main true into the goShopping preferences, and
 * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.R;

/**
 * 提现成功页面
 */
public class WithdrawSuccess extends BaseActivity implements View.OnClickListener {
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        // Null if the launching intent has no orderId extra. The value is passed to
        // WithdrawDetail.start unchanged.
        orderId = getIntent().getStringExtra("orderId");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.withdraw_success_back).setOnClickListener(this);
        findViewById(R.id.withdraw_success_left).setOnClickListener(this);
        findViewById(R.id.withdraw_success_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_success_back:
                finish();
                break;
            case R.id.withdraw_success_left:
                WithdrawDetail.start(this, orderId);
                finish();
                break;
            case R.id.withdraw_success_right:
                SharedPreferences preferences = getSharedPreferences("goShopping",
                        MODE_PRIVATE);
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                preferences.edit().putBoolean("goto_main", true).apply();
                startActivity(intent);
                finish();
        }
    }
}
