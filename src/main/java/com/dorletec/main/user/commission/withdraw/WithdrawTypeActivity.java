/*
 * Lets the user choose Alipay or bank transfer and opens the withdraw form with that choice as the
 * withdrawType extra, "ali" or "bank", the two values that form's switch statements handle.
 */
package com.dorletec.main.user.commission.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.main.R;

/**
 * 选择提现方式
 */

public class WithdrawTypeActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView backImage;              // 返回按钮
    private TextView aliText;                 // 支付宝
    private TextView bankText;                // 银行转账

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_type);
        mContext = this;
        initViews();
        // initViews must run first, since initListeners sets listeners on the views it finds.
        initListeners();
    }

    public void initViews() {
        View statusBarLayout = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarLayout);

        backImage = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("选择提现方式");

        aliText = (TextView) findViewById(R.id.tv_ali);
        bankText = (TextView) findViewById(R.id.tv_bank);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        aliText.setOnClickListener(this);
        bankText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_ali) {
            // 支付宝提现
            intent = new Intent(mContext, WithdrawActivity.class);
            // This string must match the "ali" case in WithdrawActivity; closing this screen right
            // after means back from the form skips the choice.
            intent.putExtra("withdrawType", "ali");
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.tv_bank) {
            // 银行转账提现
            intent = new Intent(mContext, WithdrawActivity.class);
            // Must match the "bank" case; another non-null value would show the bank form but skip
            // the bank checks and fields.
            intent.putExtra("withdrawType", "bank");
            startActivity(intent);
            finish();
        }
    }
}
