/*
 * Carries the data of one coupon as twenty-one strings plus a selection flag, and passes it
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor,
 * reached through CREATOR, handle the strings in one fixed order, from cname to usercouponid. A
 * coupon rebuilt from a parcel therefore starts unselected, whatever its flag was when it was
 * written.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponItemBean implements Parcelable{
    /**
     * The framework uses this to rebuild coupons through the private constructor and to allocate
     * arrays for typed lists.
     */
    public static final Creator<CouponItemBean> CREATOR = new Creator<CouponItemBean>() {
        @Override
        public CouponItemBean createFromParcel(Parcel source) {
            return new CouponItemBean(source);
        }

        @Override
        public CouponItemBean[] newArray(int size) {
            // Slots start as null, and the framework fills them one by one.
            return new CouponItemBean[size];
        }
    };
    /**
     * Every value from here to usercouponid is kept as the raw string given to its setter or read
     * from a parcel. Nothing in this class checks or converts it.
     */
    private String cname;
    private String cnote;
    private String couponid;
    private String coupontype;
    private String cvalue;
    private String iscan;
    private String maxdiscount;
    private String range;
    private String timelimitend;
    private String timelimitstart;
    private String cbg;
    private String code;
    private String couponcode;
    private String jumplink;
    private String link;
    private String poster;
    private String ps;
    private String sharecontent;
    private String sharetitle;
    private String type;
    private String usercouponid;
    /** Whether the earlier coupon picker shows this coupon as chosen; not parcelled. */
    private boolean select;

    public CouponItemBean() {
    }

    /**
     * Reads the twenty-one strings in the order writeToParcel writes them. A field added to one
     * method must be added at the same place in the other, or every later value shifts into its
     * neighbour. The flag keeps its default of false.
     */
    private CouponItemBean(Parcel in) {
        this.cname = in.readString();
        this.cnote = in.readString();
        this.couponid = in.readString();
        this.coupontype = in.readString();
        this.cvalue = in.readString();
        this.iscan = in.readString();
        this.maxdiscount = in.readString();
        this.range = in.readString();
        this.timelimitend = in.readString();
        this.timelimitstart = in.readString();
        // From cbg on, the order still matches writeToParcel line for line. The getters below are
        // grouped differently and have no bearing on the parcel layout.
        this.cbg = in.readString();
        this.code = in.readString();
        this.couponcode = in.readString();
        this.jumplink = in.readString();
        this.link = in.readString();
        this.poster = in.readString();
        this.ps = in.readString();
        this.sharecontent = in.readString();
        this.sharetitle = in.readString();
        this.type = in.readString();
        this.usercouponid = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    public String getJumplink() {
        return jumplink;
    }

    public void setJumplink(String jumplink) {
        this.jumplink = jumplink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsercouponid() {
        return usercouponid;
    }

    public void setUsercouponid(String usercouponid) {
        this.usercouponid = usercouponid;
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

    public String getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(String coupontype) {
        this.coupontype = coupontype;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getIscan() {
        return iscan;
    }

    public void setIscan(String iscan) {
        this.iscan = iscan;
    }

    public String getMaxdiscount() {
        return maxdiscount;
    }

    public void setMaxdiscount(String maxdiscount) {
        this.maxdiscount = maxdiscount;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getTimelimitend() {
        return timelimitend;
    }

    public void setTimelimitend(String timelimitend) {
        this.timelimitend = timelimitend;
    }

    public String getTimelimitstart() {
        return timelimitstart;
    }

    public void setTimelimitstart(String timelimitstart) {
        this.timelimitstart = timelimitstart;
    }

    /**
     * Writes in the fixed order the private constructor reads. The flags argument is not used, so
     * every kind of write produces the same layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cname);
        dest.writeString(this.cnote);
        dest.writeString(this.couponid);
        dest.writeString(this.coupontype);
        dest.writeString(this.cvalue);
        dest.writeString(this.iscan);
        dest.writeString(this.maxdiscount);
        dest.writeString(this.range);
        dest.writeString(this.timelimitend);
        dest.writeString(this.timelimitstart);
        dest.writeString(this.cbg);
        dest.writeString(this.code);
        dest.writeString(this.couponcode);
        dest.writeString(this.jumplink);
        dest.writeString(this.link);
        dest.writeString(this.poster);
        dest.writeString(this.ps);
        dest.writeString(this.sharecontent);
        dest.writeString(this.sharetitle);
        dest.writeString(this.type);
        dest.writeString(this.usercouponid);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are carried.
        return 0;
    }

    /**
     * Reflects only the latest setSelect call on this instance. It is false for a new coupon and
     * for one rebuilt from a parcel.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
