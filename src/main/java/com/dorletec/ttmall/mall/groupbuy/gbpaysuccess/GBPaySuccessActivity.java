package com.dorletec.ttmall.mall.groupbuy.gbpaysuccess;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorletec.pay.payresult.PayResultActivity;

/**
 * The pay success of a group-buy order, as the earlier checkout opens it once the order is paid
 * (with "verifyPay" and "orderNum"): the current pay result screen, which reads the paid orders
 * the checkout left and shows the group's state, told that the order is a group buy.
 */
public class GBPaySuccessActivity extends PayResultActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("isGBOrder", true);
        super.onCreate(savedInstanceState);
    }
}
