/*
 * Serializable holder for the counters of a user centre: order counts, points and coupon count.
 * Every counter is a String, so nothing here adds them up or checks that allorder matches the
 * other order counts, and each reads null until set.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

//用户中心
public class UserCountBean implements Serializable {
    private static final long serialVersionUID = -3128416795852111219L;
    //退款数量
    private String refundorder;
    //待发货数量
    private String waitsendorder;
    //所有订单数量
    private String allorder;
    //积分数量
    private String scores;
    //优惠券数量
    private String couponnum;

    /**
     * Three more order-count strings with their own accessors, independent of the commented fields
     * above and of each other.
     */
    private String unpaidorder;
    private String noreceiveorder;
    private String nocommentorder;

    public String getRefundorder() {
        return refundorder;
    }

    public void setRefundorder(String refundorder) {
        this.refundorder = refundorder;
    }

    public String getWaitsendorder() {
        return waitsendorder;
    }

    public void setWaitsendorder(String waitsendorder) {
        this.waitsendorder = waitsendorder;
    }

    public String getAllorder() {
        return allorder;
    }

    public void setAllorder(String allorder) {
        this.allorder = allorder;
    }

    /**
     * Points are kept as text, so an empty or fractional value passes through unchanged.
     */
    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getCouponnum() {
        return couponnum;
    }

    public void setCouponnum(String couponnum) {
        this.couponnum = couponnum;
    }

    public String getUnpaidorder() {
        return unpaidorder;
    }

    public void setUnpaidorder(String unpaidorder) {
        this.unpaidorder = unpaidorder;
    }

    public String getNoreceiveorder() {
        return noreceiveorder;
    }

    public void setNoreceiveorder(String noreceiveorder) {
        this.noreceiveorder = noreceiveorder;
    }

    public String getNocommentorder() {
        return nocommentorder;
    }

    public void setNocommentorder(String nocommentorder) {
        this.nocommentorder = nocommentorder;
    }
}
