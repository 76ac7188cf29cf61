/*
 * Serializable holder for one coupon as shown to a user: type and range codes, face value,
 * background image, notes, name, validity window, links, identifiers, and share and poster
 * content. Every field is a String except isSelect, a boolean that starts false and changes only
 * through setSelect. The codes documented on type, range and coupontype are stored as text, so a
 * check against them compares strings such as "1" rather than ints.
 */
package com.dorletec.ttmall.mall.user.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
    private static final long serialVersionUID = 2859731781914264956L;

    /*Type
    优惠券类型 1：单满可用（满多少消费可用）  2：不单满可用（无门槛优惠券消费即可用）*/
    private String type;

    //CVaule 优惠券面值
    private String cvalue;
    //Cbg 优惠券背景图地址
    private String cbg;

    //CNote 优惠券使用须知
    private String cnote;

    //CName 优惠券名称
    private String cname;
    //Range 优惠券使用范围 1：限定可用商品 2：不限制可用商品
    private String range;

    /**
     * Start and end of the usable period, kept as raw text; this class does not parse them or
     * check that the start comes before the end.
     */
    private String timelimitstart;
    private String timelimitend;
    //Ps 注意->优惠券注意事项文案
    private String ps;
    //Link 点击【立即使用】跳转的url地址
    private String link;

    /**
     * code, couponcode, couponid and usercouponid are four separate identifier strings, each with
     * its own accessor; none is derived from another here.
     */
    private String code;

    //优惠券类型  1 用户持有的1种优惠券 2 优惠券中1种
    private String coupontype;

    private String couponcode;

    //发券后的优惠券id
    private String usercouponid;

    private String couponid;

    /**
     * Auto-unboxed from Boolean.FALSE, so a newly constructed coupon starts unselected; unlike the
     * coded string fields, it is only read and written through isSelect and setSelect.
     */
    private boolean isSelect = Boolean.FALSE;

    /**
     * jumplink is stored apart from link; the two are never compared or merged in this class.
     */
    private String jumplink;

    /**
     * sharecontent, sharetitle and poster are independent strings, each with its own accessor and
     * none filled from another.
     */
    private String sharecontent;

    private String sharetitle;

    private String poster;


    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getJumplink() {
        return jumplink;
    }

    public void setJumplink(String jumplink) {
        this.jumplink = jumplink;
    }

    public String getUsercouponid() {
        return usercouponid;
    }

    public void setUsercouponid(String usercouponid) {
        this.usercouponid = usercouponid;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(String coupontype) {
        this.coupontype = coupontype;
    }

    public String getCbg() {
        return cbg;
    }

    public void setCbg(String cbg) {
        this.cbg = cbg;
    }

    public String getCnote() {
        return cnote;
    }

    public void setCnote(String cnote) {
        this.cnote = cnote;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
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

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Named isSelect and setSelect rather than getIsSelect, so JavaBeans-style tools see a boolean
     * property called select, not isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
