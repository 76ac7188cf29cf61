package com.dorletec.ttmall.mall.user.fragment;

import com.dorletec.ttmall.mall.user.activity.UserCoupon;
import com.dorletec.ttmall.mall.user.bean.CouponListBean;

/** The right page of the two-tab coupon screen: the expired coupons, their count in the tab's title. */
public class UserRightCoupon extends UserLeftCoupon {

    @Override
    String status() {
        return "2";
    }

    @Override
    void showCount(UserCoupon screen, CouponListBean answer) {
        screen.rightTab.setText("已失效(" + answer.getOutdatenum() + ")");
    }
}
