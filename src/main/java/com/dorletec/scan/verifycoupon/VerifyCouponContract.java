/*
 * Declares the calls the coupon presenter makes on its screen: render a coupon or an error, toggle
 * the use button, and reach the hosting activity.
 */
package com.dorletec.scan.verifycoupon;

import com.dorletec.common.bean.CouponItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface VerifyCouponContract {
    interface VerifyCouponView {
        void showCoupon(CouponItemBean coupon);

        void showError(String error);

        void setUseNowEnabled(boolean flag);

        RxAppCompatActivity getLifecycleActivity();
    }
}
