/*
 * Holds seven string values about commissions, invites, orders and withdrawals, and lets them
 * travel between Android components as a Parcelable. Values are filled in through the setters,
 * written out by writeToParcel and rebuilt by CREATOR, which hands the Parcel to the private
 * constructor. Both sides must handle the fields in the same order.
 */
package com.dorletec.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommissionBean implements Parcelable {
    /**
     * The framework uses this to rebuild instances. createFromParcel passes the Parcel to the
     * private constructor.
     */
    public static final Creator<CommissionBean> CREATOR = new Creator<CommissionBean>() {
        @Override
        public CommissionBean createFromParcel(Parcel source) {
            return new CommissionBean(source);
        }

        @Override
        public CommissionBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new CommissionBean[size];
        }
    };

    private String can_withdraw_money;
    private String can_withdraw;
    private String edtotal;
    private String invite_count;
    private String order_count;
    private String wait;
    private String withdrawing;

    public CommissionBean() {
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Every entry is a
     * string, so swapping two reads gives no error and only puts one value in another field.
     */
    private CommissionBean(Parcel in) {
        this.can_withdraw_money = in.readString();
        this.can_withdraw = in.readString();
        this.edtotal = in.readString();
        this.invite_count = in.readString();
        this.order_count = in.readString();
        this.wait = in.readString();
        this.withdrawing = in.readString();
    }

    public String getCan_withdraw_money() {
        return can_withdraw_money;
    }

    public void setCan_withdraw_money(String can_withdraw_money) {
        this.can_withdraw_money = can_withdraw_money;
    }

    public String getCan_withdraw() {
        return can_withdraw;
    }

    public void setCan_withdraw(String can_withdraw) {
        this.can_withdraw = can_withdraw;
    }

    public String getEdtotal() {
        return edtotal;
    }

    public void setEdtotal(String edtotal) {
        this.edtotal = edtotal;
    }

    public String getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(String invite_count) {
        this.invite_count = invite_count;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getWithdrawing() {
        return withdrawing;
    }

    public void setWithdrawing(String withdrawing) {
        this.withdrawing = withdrawing;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so an unset value stays
        // unset after the round trip.
        dest.writeString(this.can_withdraw_money);
        dest.writeString(this.can_withdraw);
        dest.writeString(this.edtotal);
        dest.writeString(this.invite_count);
        dest.writeString(this.order_count);
        dest.writeString(this.wait);
        dest.writeString(this.withdrawing);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
