/*
 * Shows the withdrawal success screen, with one button that opens the withdrawal details for the
 * order id passed in and one that returns to the main screen.
 */
package com.dorletec.main.user.commission.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.main.R;
import com.dorletec.main.user.commission.withdraw.withdrawdetails.WithdrawDetailsActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现成功
 */

public class WithdrawSucceedActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private String orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_succeed);
        mContext = this;

        // Null if the launcher gives no orderId; it is only forwarded to the details screen.
        orderId = getIntent().getStringExtra("orderId");

        initViews();
    }

    public void initViews() {
        View statusBarLayout = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBarLayout);

        ImageView backImage = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("提现成功");

        TextView leftText = (TextView) findViewById(R.id.tv_withdraw_success_left);
        TextView rightText = (TextView) findViewById(R.id.tv_withdraw_success_right);

        backImage.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_withdraw_success_left) {
            // 查看明细
            Intent intent = new Intent(mContext, WithdrawDetailsActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            // Closing this screen after starting the details screen means back from the details
            // does not return here.
            finish();
        } else if (v.getId() == R.id.tv_withdraw_success_right) {
            // 返回首页
            ARouter.getInstance().build("/main/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(mContext);
            // The route goes through ARouter with FLAG_ACTIVITY_CLEAR_TOP, so if the main activity
            // is already in the task, the screens above it, this one included, are closed; the
            // LinkEvent with "main" and an empty second value is posted for EventBus subscribers.
            EventBus.getDefault().post(new LinkEvent("main", ""));
        }
    }
}
