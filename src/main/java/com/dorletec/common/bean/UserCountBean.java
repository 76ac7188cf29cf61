/*
 * Holds eight per-user counters as strings, such as order counts by state, coupons and points. It
 * parcels them in a fixed order. Nothing is parsed or checked, so a value may be null, empty or
 * non-numeric. Callers must convert before doing arithmetic.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCountBean implements Parcelable {
    /**
     * allorder : 所有订单数量
     * couponnum : 优惠券数量
     * nocommentorder : 待评论订单数
     * noreceiveorder : 待收货订单数量
     * refundorder : 退款订单数量
     * scores : 积分
     * unpaidorder : 待付款订单数量
     * waitsendorder : 待发货订单数量
     */

    private String allorder;
    private String couponnum;
    private String nocommentorder;
    private String noreceiveorder;
    private String refundorder;
    private String scores;
    private String unpaidorder;
    private String waitsendorder;

    public String getAllorder() {
        return allorder;
    }

    public void setAllorder(String allorder) {
        this.allorder = allorder;
    }

    public String getCouponnum() {
        return couponnum;
    }

    public void setCouponnum(String couponnum) {
        this.couponnum = couponnum;
    }

    public String getNocommentorder() {
        return nocommentorder;
    }

    public void setNocommentorder(String nocommentorder) {
        this.nocommentorder = nocommentorder;
    }

    public String getNoreceiveorder() {
        return noreceiveorder;
    }

    public void setNoreceiveorder(String noreceiveorder) {
        this.noreceiveorder = noreceiveorder;
    }

    public String getRefundorder() {
        return refundorder;
    }

    public void setRefundorder(String refundorder) {
        this.refundorder = refundorder;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getUnpaidorder() {
        return unpaidorder;
    }

    public void setUnpaidorder(String unpaidorder) {
        this.unpaidorder = unpaidorder;
    }

    public String getWaitsendorder() {
        return waitsendorder;
    }

    public void setWaitsendorder(String waitsendorder) {
        this.waitsendorder = waitsendorder;
    }

    /**
     * Returns 0 because none of the eight fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight strings go out in declaration order, allorder through waitsendorder. The
        // private constructor reads them in that same order.
        dest.writeString(this.allorder);
        dest.writeString(this.couponnum);
        dest.writeString(this.nocommentorder);
        dest.writeString(this.noreceiveorder);
        dest.writeString(this.refundorder);
        dest.writeString(this.scores);
        dest.writeString(this.unpaidorder);
        dest.writeString(this.waitsendorder);
    }

    public UserCountBean() {
    }

    /**
     * Each read takes the next string from the parcel, so the sequence must match writeToParcel
     * exactly. For example, swapping the unpaidorder and waitsendorder reads here would silently
     * exchange those two counts with no error.
     */
    private UserCountBean(Parcel in) {
        this.allorder = in.readString();
        this.couponnum = in.readString();
        this.nocommentorder = in.readString();
        this.noreceiveorder = in.readString();
        this.refundorder = in.readString();
        this.scores = in.readString();
        this.unpaidorder = in.readString();
        this.waitsendorder = in.readString();
    }

    /**
     * Android locates this field by the name CREATOR when unparcelling, so it must stay public
     * static final.
     */
    public static final Creator<UserCountBean> CREATOR = new Creator<UserCountBean>() {
        public UserCountBean readUserCount(Parcel in) {
            return new UserCountBean(in);
        }

        @Override
        public UserCountBean createFromParcel(Parcel source) {
            return readUserCount(source);
        }

        // Allocates an array of the requested size with every slot null. The Parcel code fills the
        // slots later.
        public UserCountBean[] newUserCountArray(int size) {
            return new UserCountBean[size];
        }

        @Override
        public UserCountBean[] newArray(int size) {
            return newUserCountArray(size);
        }
    };
}
