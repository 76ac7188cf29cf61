/*
 * Serializable response holder for a user's coupon page: a flag choosing where to jump, three
 * count strings and a list of CouponBean entries. The counts are stored apart from the list, so
 * nothing here checks that usenum, outdatenum and validnum match the list's contents.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;
import java.util.List;

//我的优惠券
public class CouponListBean implements Serializable {
    private static final long serialVersionUID = 4790658783843869311L;
    //是否跳转到优惠中心 1：跳转的是优惠中心 2：跳转的是个人优惠券列表
    private String couponcenter;

    //UseNum 已使用的优惠券个数
    private String usenum;
    //OutDateNum 过期优惠券个数
    private String outdatenum;

    //ValidNum 有效优惠券个数
    private String validnum;

    /**
     * Held by reference and null until setList is called.
     */
    private List<CouponBean> list;

    public String getCouponcenter() {
        return couponcenter;
    }

    public void setCouponcenter(String couponcenter) {
        this.couponcenter = couponcenter;
    }

    public String getUsenum() {
        return usenum;
    }

    public void setUsenum(String usenum) {
        this.usenum = usenum;
    }

    public String getOutdatenum() {
        return outdatenum;
    }

    public void setOutdatenum(String outdatenum) {
        this.outdatenum = outdatenum;
    }

    public String getValidnum() {
        return validnum;
    }

    public void setValidnum(String validnum) {
        this.validnum = validnum;
    }

    public List<CouponBean> getList() {
        return list;
    }

    public void setList(List<CouponBean> list) {
        this.list = list;
    }
}
