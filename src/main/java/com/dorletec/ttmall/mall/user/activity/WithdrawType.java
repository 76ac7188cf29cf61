/*
 * Lets the user pick Alipay or bank card as the withdrawal method. Either choice shows its check
 * icon, then starts Withdraw with an int extra under the key TAG, set to TYPE_ALI or TYPE_BANK.
 * This page then finishes, so the choice travels only through that extra.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;

/**
 * 选择提现方式（支付宝或银行卡）页面
 */
public class WithdrawType extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the intent extra key that carries the chosen type.
     */
    public static final String TAG = "WithdrawType";
    /**
     * TYPE_ALI and TYPE_BANK, 1 and 2, are the values put under TAG. They must stay distinct for
     * the receiving screen to tell them apart.
     */
    public static final int TYPE_ALI = 1;
    public static final int TYPE_BANK = 2;

    private ImageView aliCheck, bankCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_withdraw_type);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.withdraw_type_back).setOnClickListener(this);
        findViewById(R.id.withdraw_type_ali_parent).setOnClickListener(this);
        findViewById(R.id.withdraw_type_bank_parent).setOnClickListener(this);
        aliCheck = (ImageView) findViewById(R.id.withdraw_type_ali);
        bankCheck = (ImageView) findViewById(R.id.withdraw_type_bank);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_type_back:
                finish();
                break;
            case R.id.withdraw_type_ali_parent:
                // The icon is made visible just before this activity finishes, so it appears only
                // briefly.
                aliCheck.setVisibility(View.VISIBLE);
                Intent aliIntent = new Intent(this, com.dorletec.ttmall.mall.user.activity.Withdraw.class);
                aliIntent.putExtra(TAG, TYPE_ALI);
                startActivity(aliIntent);
                // Finishing here means that pressing back from Withdraw skips this chooser.
                finish();
                break;
            case R.id.withdraw_type_bank_parent:
                bankCheck.setVisibility(View.VISIBLE);
                Intent bankIntent = new Intent(this, com.dorletec.ttmall.mall.user.activity.Withdraw.class);
                bankIntent.putExtra(TAG, TYPE_BANK);
                startActivity(bankIntent);
                finish();
                break;
        }
    }
}
