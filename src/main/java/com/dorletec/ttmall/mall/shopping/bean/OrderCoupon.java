/*
 * Serializable coupon record holding eleven string fields exactly as supplied, plus a local
 * isSelect flag, each with a plain getter and setter. No field is parsed or checked. Amounts such
 * as cvalue and maxdiscount, and the timelimitstart and timelimitend bounds, have to be converted
 * by whoever uses them, and any of them can be null.
 */
package com.dorletec.ttmall.mall.shopping.bean;

import java.io.Serializable;

public class OrderCoupon implements Serializable {

    /**
     * A fixed value keeps previously serialized coupons readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6305194801976384092L;

    private String couponid;

    private String maxdiscount;

    private String cname;

    private String coupontype;

    private String range;

    private String cvalue;

    private String cnote;

    private String timelimitstart;

    private String timelimitend;

    private String iscan;

    private String cbg;

    /**
     * Starts false and changes only through setSelect. Being a primitive, it is never null, and it
     * is serialized with the coupon.
     */
    private boolean isSelect = false;
    public String getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(String coupontype) {
        this.coupontype = coupontype;
    }

    public String getMaxdiscount() {
        return maxdiscount;
    }

    public void setMaxdiscount(String maxdiscount) {
        this.maxdiscount = maxdiscount;
    }

    public String getCbg() {
        return cbg;
    }

    public void setCbg(String cbg) {
        this.cbg = cbg;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getCnote() {
        return cnote;
    }

    public void setCnote(String cnote) {
        this.cnote = cnote;
    }

    public String getTimelimitstart() {
        return timelimitstart;
    }

    public void setTimelimitstart(String timelimitstart) {
        this.timelimitstart = timelimitstart;
    }

    public String getTimelimitend() {
        return timelimitend;
    }

    public void setTimelimitend(String timelimitend) {
        this.timelimitend = timelimitend;
    }

    public String getIscan() {
        return iscan;
    }

    public void setIscan(String iscan) {
        this.iscan = iscan;
    }
}
