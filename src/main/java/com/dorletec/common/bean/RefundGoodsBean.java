/*
 * Holds two strings, a status and a rejection reason, and parcels them as rejectreason then
 * status. Its field layout and order match RefundAmountBean, but the two are separate types, so a
 * change to one does not carry over.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundGoodsBean implements Parcelable{

    /**
     * rejectreason : 原因
     * status : 1
     */

    private String rejectreason;
    /**
     * status is stored as text, so comparisons need equals on a string such as "1".
     */
    private String status;

    public String getRejectreason() {
        return rejectreason;
    }

    public void setRejectreason(String rejectreason) {
        this.rejectreason = rejectreason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must mirror the read order in the private constructor: rejectreason
        // first, status second.
        dest.writeString(this.rejectreason);
        dest.writeString(this.status);
    }

    public RefundGoodsBean() {
    }

    private RefundGoodsBean(Parcel in) {
        this.rejectreason = in.readString();
        this.status = in.readString();
    }

    /**
     * readParcelable resolves this field by name, so it must stay public static final CREATOR.
     */
    public static final Creator<RefundGoodsBean> CREATOR = new Creator<RefundGoodsBean>() {
        public RefundGoodsBean readRefundGoods(Parcel in) {
            return new RefundGoodsBean(in);
        }

        @Override
        public RefundGoodsBean createFromParcel(Parcel source) {
            return readRefundGoods(source);
        }

        public RefundGoodsBean[] newRefundGoodsArray(int size) {
            return new RefundGoodsBean[size];
        }

        @Override
        public RefundGoodsBean[] newArray(int size) {
            return newRefundGoodsArray(size);
        }

    };
}
