/*
 * Immutable pairing of an integer result code with a coupon item, both fixed at construction and
 * exposed only through getters.
 */
package com.dorletec.common.event;

import com.dorletec.common.bean.CouponItemBean;

public class CouponEvent {

    private int resultCode;
    private CouponItemBean coupon;

    public CouponEvent(int resultCode, CouponItemBean coupon) {
        this.resultCode = resultCode;
        this.coupon = coupon;
    }

    public int getResultCode() {
        return resultCode;
    }

    public CouponItemBean getCoupon() {
        return coupon;
    }
}
