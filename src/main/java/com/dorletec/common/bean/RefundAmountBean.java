/*
 * Holds two strings, a status and a rejection reason, and parcels them in that field order through
 * writeToParcel and the private constructor.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundAmountBean implements Parcelable{

    /**
     * rejectreason : 原因
     * status : 1
     */

    private String rejectreason;
    /**
     * status is kept as a String, so any check against a code must compare text, e.g.
     * "1".equals(status), not a number.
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
        // rejectreason is written before status. The private constructor must read them in the
        // same order, or the two values are swapped.
        dest.writeString(this.rejectreason);
        dest.writeString(this.status);
    }

    public RefundAmountBean() {
    }

    private RefundAmountBean(Parcel in) {
        this.rejectreason = in.readString();
        this.status = in.readString();
    }

    /**
     * This field must be public static final and named CREATOR, because Android looks it up by
     * reflection when unparcelling.
     */
    public static final Creator<RefundAmountBean> CREATOR = new Creator<RefundAmountBean>() {
        public RefundAmountBean readRefundAmount(Parcel in) {
            return new RefundAmountBean(in);
        }

        @Override
        public RefundAmountBean createFromParcel(Parcel source) {
            return readRefundAmount(source);
        }

        public RefundAmountBean[] newRefundAmountArray(int size) {
            return new RefundAmountBean[size];
        }

        @Override
        public RefundAmountBean[] newArray(int size) {
            return newRefundAmountArray(size);
        }
    };
}
